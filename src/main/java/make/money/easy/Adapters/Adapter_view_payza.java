/*
 * Backs a list of reward rows from parallel image and title lists, with the count taken from the
 * title list. When the list passes a recycled convertView the row reuses it; otherwise
 * item_rewards is inflated. Each row then sets its title and loads its image through
 * ImageLoaderAnimation.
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

import java.util.ArrayList;

import make.money.easy.ImageLoaderAnimation;
import make.money.easy.R;

public class Adapter_view_payza extends BaseAdapter {

    private Activity activity;
    private ArrayList<String> image;
    private ArrayList<String> title;
    private ArrayList<String> price;
    private static LayoutInflater inflater=null;
    View vi;


    public Adapter_view_payza(Activity a, ArrayList<String> image_, ArrayList<String> title_, ArrayList<String> price_) {
        activity = a;
        image=image_;
        title=title_;
        price=price_;
        inflater = (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return title.size();
    }

    public Object getItem(int position) {
        // Returns the position rather than row data.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        vi = convertView;
        // Reuses the recycled row when one is given, so findViewById below works on either a fresh
        // or a reused layout.
        if(convertView == null)
            vi = inflater.inflate(R.layout.item_rewards, null);


        ImageView image_img=(ImageView)vi.findViewById(R.id.image_rew);
        TextView title_te=(TextView)vi.findViewById(R.id.title_rew);
        title_te.setText(title.get(position));


        // A new ImageLoaderAnimation is created for every getView call, bound to the activity.
        ImageLoaderAnimation img = new ImageLoaderAnimation(activity);
        img.DisplayImage(image.get(position), image_img);
        return vi;
    }


}
