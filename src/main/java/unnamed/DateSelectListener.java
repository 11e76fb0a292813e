/*
 * Callback that receives the date picked in a dialog, with its weekday name.
 */
package unnamed;

public interface DateSelectListener {

    public void onDateSelected(int year, int month, int day, String weekDay);

}
