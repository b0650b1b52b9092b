package com.ixraren.microclass.image;

import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ixraren.jixue.image.ImageLoader;
import com.ixraren.microclass.chat.CourseStorage;

public class ImageHelper extends ImageLoader {
	public static ImageLoader getInstance(){
		if(instance == null){
			synchronized(ImageLoader.class){
				if(instance == null){
					instance = new ImageHelper();
				}
			}
		}
    	return instance;
	}
	
	private static ImageLoader instance;

	@Override
	public void displayImage(String url, ImageView pic) {
		// The same url is used both as a local file path and as a URI.
		ImageRequest[] requests = new ImageRequest[]{
				ImageRequest.fromUri(Uri.parse("file://"+url)),
				ImageRequest.fromUri(Uri.parse(url))
				};
		// pic must be a SimpleDraweeView, or the cast throws.
		ImageLoader.getInstance().displayImage((SimpleDraweeView)pic, 0, requests);
	}
	
	public void displayImage(String courseid, String url, String extUrl, ImageView pic) {
		// The local path is the course file whose name is the encoded url and whose extension
		// comes from extUrl.
		ImageRequest[] requests = new ImageRequest[]{
				ImageRequest.fromUri(Uri.parse("file://"+CourseStorage.getCourseFilePath(courseid, url, extUrl))),
				ImageRequest.fromUri(Uri.parse(url))
				};
		ImageLoader.getInstance().displayImage((SimpleDraweeView)pic, 0, requests);
	}
}
