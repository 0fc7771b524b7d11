/*
 * Stand-in for GreenDroid's AsyncImageView: shows a default image, then the image at a URL,
 * fetched off the main thread. See README, "stubs/".
 */
package greendroid.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class AsyncImageView extends ImageView {

	private String mUrl;

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDefaultImageResource(int resId) {
		setImageResource(resId);
	}

	public void setUrl(final String url) {
		mUrl = url;
		if (url == null) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					post(new Runnable() {
						@Override
						public void run() {
							// A view bound again meanwhile keeps its newer image.
							if (bitmap != null && url.equals(mUrl)) {
								setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					// The default image stays.
				}
			}
		}.start();
	}
}
