/*
 * Shows asset images as grid cells. Each call to getView reuses or inflates a cell and sets its
 * background to white or transparent. It then turns the cell's asset path into a loader URI and
 * asks the shared Universal Image Loader to decode it at the adapter's icon size. The bitmap lands
 * in the cell's ImageView only if that cell still shows the same path. The Context given to either
 * constructor must be an Activity, because getView casts it to reach the layout inflater.
 */
package com.miteren.kidsstorybook.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miteren.kidsstorybook.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageAdapter extends BaseAdapter {
	String[] list;
	Context mContext;
	String imageSource;
	int iconWidth, iconHeight;
    String tagName=null;
    Boolean isImageBG=false;
	public ImageAdapter(String[] mList, String mImageSource,
			Context c, int mIconWidth, int mIconHeight,String tag,Boolean isBackGround) {
		// The names are copied, so later writes to the caller's array do not change what the grid
		// shows.
		list = new String[mList.length];
		System.arraycopy(mList, 0, list, 0, mList.length);
		imageSource = mImageSource;
		mContext = c;
		iconWidth = mIconWidth;
		iconHeight = mIconHeight;
        tagName=tag;
        isImageBG=isBackGround;
	}
    public ImageAdapter(String[] mList, String mImageSource,
                        Context c,String tag,Boolean isBackGround) {
        list = new String[mList.length];
        System.arraycopy(mList, 0, list, 0, mList.length);
        imageSource = mImageSource;
        mContext = c;
        // 90 dp in pixels, so density 1.5 gives 135. iconHeight stays 0 here.
        iconWidth = (int) (mContext.getResources().getDisplayMetrics().density * 90);
        tagName=tag;
        isImageBG=isBackGround;
    }

	@Override
	public int getCount() {
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0, so ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View grid;
		if (convertView == null) {
			// Passing parent with false gives the cell the parent's layout params without
			// attaching it; a Context that is not an Activity throws ClassCastException here.
			grid = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.grid_item, parent, false);
		} else {
			grid = convertView;
		}
		final ImageView imageView = (ImageView) grid
				.findViewById(R.id.imageView);
        RelativeLayout grid_bg=(RelativeLayout)grid.findViewById(R.id.grid_bg);
        if(isImageBG){
            grid_bg.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }else {
            grid_bg.setBackgroundColor(Color.TRANSPARENT);
        }
		String imagePath = ImageDownloader.Scheme.ASSETS.wrap(list[position]);
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Bitmaps are cached in memory only, and one placeholder drawable covers loading, empty
		// URI and failure. The Handler is built on the thread running getView, so the callbacks
		// arrive on that thread.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(false)
		.showImageOnLoading(R.drawable.load)
		.showImageForEmptyUri(R.drawable.load)
		.showImageOnFail(R.drawable.load).cacheInMemory(true)
		.resetViewBeforeLoading(true)
		.displayer(new SimpleBitmapDisplayer())
		.handler(new Handler()).imageScaleType(ImageScaleType.EXACTLY).build();
		// With ImageScaleType.EXACTLY the decoded bitmap is scaled down toward this width and
		// height.
		ImageSize targetSize = new ImageSize(iconWidth, iconHeight);
		// The bitmap is set from the callback rather than bound to the view. The view's tag names the
		// image the cell shows now, so a late image meant for an earlier position is dropped.
		imageView.setTag(imagePath);
		imageLoader.loadImage(imagePath, targetSize, options,
				new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri,
					View view, Bitmap loadedImage) {
				// A recycled cell carries a newer tag, so a completion for its old path fails this
				// test and is ignored.
				if (imageUri.equals(imageView.getTag()))
					imageView.setImageBitmap(loadedImage);
							
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				// Only cancellation is logged, under the tag passed to the constructor; the other
				// callbacks keep the listener's empty defaults.
				Log.e(tagName, "imageLoadingFailed");
			}
		});
		return grid;
	}

}
