package make.money.easy.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import make.money.easy.Tabs_history.Tab_all;
import make.money.easy.Tabs_history.Tab_offers;
import make.money.easy.Tabs_history.Tab_rewards;

/**
 * Credit history pages: 0 all, 1 rewards, 2 offers.
 */
public class Adapter_view_tabs_history extends FragmentPagerAdapter {

    public Adapter_view_tabs_history(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {
        switch (index) {
            case 0:
                return new Tab_all();
            case 1:
                return new Tab_rewards();
            default:
                return new Tab_offers();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
