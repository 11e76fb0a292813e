package unnamed;

/**
 * There is no constructor with arguments, so code, platform and name stay null until their setters
 * run.
 */
public class Stop {
    private String code;
    private String platform;
    private String name;

    public void setCode(String code) {
        this.code = code;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getCode() {
        return code;
    }

    public String getPlatform() {
        return platform;
    }

    public void setName(String name) {
        this.name = name;
    }
}
