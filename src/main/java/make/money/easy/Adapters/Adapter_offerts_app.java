/*
 * Shows app offers from four parallel string lists: image URL, title, instructions and price. Rows
 * are recycled through convertView, and the three text fields are filled from the lists at the
 * row's index. The image is then fetched by URL through Universal Image Loader's singleton.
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

public class Adapter_offerts_app extends BaseAdapter {
	private Activity activity;

	private ArrayList<String> image;
	private ArrayList<String> title;
	private ArrayList<String> instr;
	private ArrayList<String> price;
	private static LayoutInflater inflater=null;
	View vi;
	/**
	 * A transparent stub shows while loading. The view is reset first so a recycled row does not
	 * show its previous image, and results are cached in memory and on disk.
	 */
	DisplayImageOptions options;

	public Adapter_offerts_app(Activity a, ArrayList<String> image_, ArrayList<String> title_,ArrayList<String> instr_,ArrayList<String> price_) {
		activity = a;
		image=image_;
		title=title_;
		instr=instr_;
		price=price_;

		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.transparent_img)
		.resetViewBeforeLoading().cacheInMemory().cacheOnDisc()
		.build();

		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The count comes from title, so image, instr and price each need at least that many entries.
	 */
	public int getCount() {
		return title.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		vi=convertView;

		// A new row is inflated only when there is no recycled view; otherwise the old row's views
		// are overwritten.
		if(convertView==null)

			vi = inflater.inflate(R.layout.item_offerts_app, null);


		TextView title_te=(TextView)vi.findViewById(R.id.title_txt);

		TextView instr_t=(TextView)vi.findViewById(R.id.instr_txt);

		TextView price_t=(TextView)vi.findViewById(R.id.price_txt);

		title_te.setText(title.get(position));

		instr_t.setText(instr.get(position));

		price_t.setText(price.get(position));

	
		ImageView image_img=(ImageView)vi.findViewById(R.id.image_item);

		ImageLoader imageLoader = ImageLoader.getInstance();
		// The singleton is given a default configuration on each call, before every displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
		// Loads the URL for this position into the row's ImageView using the options built in the
		// constructor.
		imageLoader.displayImage(image.get(position), image_img, options);


		return vi;
	}



}
