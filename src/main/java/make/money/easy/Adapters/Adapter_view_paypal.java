/*
 * Supplies list rows from parallel string lists indexed by position, with the row count taken from
 * the title list. Each getView call picks a group header row when the group name at that position
 * is anything but the text "null", and a reward row otherwise. In "category" mode the reward row
 * shows a description; in any other mode it shows a price. Reward images are loaded through the
 * shared Universal Image Loader instance with the display options built in the constructor.
 */
package make.money.easy.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import make.money.easy.R;

public class Adapter_view_paypal extends BaseAdapter {

    private Activity activity;
    /**
     * These lists run in parallel by position. Any list that getView reads for a row must hold at
     * least title.size() entries, or get throws IndexOutOfBoundsException.
     */
    private ArrayList<String> image;
    private ArrayList<String> title;
    /**
     * After trimming, "category" selects rows with a description; any other value selects rows
     * with a price.
     */
    String list_type = "";
    private ArrayList<String> descrip;
    private ArrayList<String> instruc;
    private ArrayList<String> list_price;
    private ArrayList<String> category_msg;
    private ArrayList<String> group_name;
    /**
     * The field is static, so each constructor call replaces it with the inflater of the newest
     * adapter's activity.
     */
    private static LayoutInflater inflater=null;
    View vi;
    DisplayImageOptions options;


    public Adapter_view_paypal(Activity a, ArrayList<String> image_, ArrayList<String> title_, ArrayList<String> group_name_, ArrayList<String> descrip_, ArrayList<String> price_,String type_) {
        activity = a;
        image=image_;
        title=title_;
        group_name=group_name_;
        descrip=descrip_;
        list_type = type_;
        list_price=price_;


        // The stub image shows while a download runs. Caching in memory and on disk lets rows that
        // scroll back into view reuse earlier downloads.
        options = new DisplayImageOptions.Builder() .showStubImage(R.drawable.transparent_img)
                .resetViewBeforeLoading()
                .cacheInMemory()
                .cacheOnDisc()
                .build();

        inflater = (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return title.size();
    }

    /**
     * Returns the position itself, not the row's data, so callers cannot use getItem to look up a
     * title or price.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Every branch below inflates a new row, so the recycled convertView is always replaced.
        vi = convertView;


        if(list_type.trim().equals("category")){

            // The literal string "null" marks a plain reward entry. For example, a group_name of
            // "Gift cards" takes the else branch and shows "Gift cards" in item_groups.
            if (group_name.get(position).trim().equals("null")) {
                vi = inflater.inflate(R.layout.item_rewards, null);

                ImageView image_img = (ImageView) vi.findViewById(R.id.image_rew);
                TextView title_te = (TextView) vi.findViewById(R.id.title_rew);
                title_te.setText(title.get(position));

                TextView descr = (TextView) vi.findViewById(R.id.descrip_txt);
                descr.setText(descrip.get(position));

                ImageLoader imageLoader = ImageLoader.getInstance();
                // The image loader must be initialised before displayImage; init is called here on
                // every row that shows an image.
                imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
                imageLoader.displayImage(image.get(position), image_img, options);
            } else {
                vi = inflater.inflate(R.layout.item_groups, null);

                TextView title_te = (TextView) vi.findViewById(R.id.group_name);
                title_te.setText(group_name.get(position));
            }

        }else{
            // This is the non-category reward row, which shows list_price instead of descrip, so
            // descrip is not read in this mode.
            if (group_name.get(position).trim().equals("null")) {
                vi = inflater.inflate(R.layout.item_rewards_single, null);

                ImageView image_img = (ImageView) vi.findViewById(R.id.image_rew);
                TextView title_te = (TextView) vi.findViewById(R.id.title_rew);
                TextView price_txt = (TextView) vi.findViewById(R.id.price_rew);
                title_te.setText(title.get(position));
                price_txt.setText(list_price.get(position));

                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
                imageLoader.displayImage(image.get(position), image_img, options);
            } else {
                vi = inflater.inflate(R.layout.item_groups, null);

                TextView title_te = (TextView) vi.findViewById(R.id.group_name);
                title_te.setText(group_name.get(position));
            }
        }

        return vi;
    }


}
