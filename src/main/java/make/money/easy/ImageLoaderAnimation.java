package make.money.easy;

import android.app.Activity;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * Loads an image from its url into a view with a fade-in.
 */
public class ImageLoaderAnimation {

    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    public ImageLoaderAnimation(Activity activity) {
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
        }
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.transparent_img)
                .cacheInMemory()
                .cacheOnDisc()
                .displayer(new FadeInBitmapDisplayer(500))
                .build();
    }

    public void DisplayImage(String url, ImageView imageView) {
        imageLoader.displayImage(url, imageView, options);
    }
}
