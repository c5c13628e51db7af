/*
 * Stores the activity in a public static field, then runs the set_data_db task.
 */
package make.money.easy.Functions;

import android.app.Activity;

public class set_data_on_start {
    public static Activity acivity;
    public void set(Activity aciv)
    {
        acivity=aciv;
        set_data_db set=new set_data_db();
        set.execute();
    }

}
