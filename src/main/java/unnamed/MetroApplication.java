package unnamed;

import android.app.Application;
import android.content.Context;

public class MetroApplication extends Application {


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after the base context attaches, before onCreate.
        AppBootstrap.install(this);
    }
}
