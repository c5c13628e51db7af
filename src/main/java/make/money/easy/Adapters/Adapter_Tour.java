package make.money.easy.Adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import make.money.easy.R;

/**
 * The tour's three pages, one picture each.
 */
public class Adapter_Tour extends FragmentPagerAdapter {

    static final int[] pages = {R.drawable.tour_1, R.drawable.tour_2, R.drawable.tour_3};

    public Adapter_Tour(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {
        Tour_page page = new Tour_page();
        Bundle args = new Bundle();
        args.putInt("image", pages[index]);
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    public static class Tour_page extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView image = new ImageView(getActivity());
            image.setImageResource(getArguments().getInt("image"));
            return image;
        }
    }
}
