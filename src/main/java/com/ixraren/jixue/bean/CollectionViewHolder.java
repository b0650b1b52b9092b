/*
 * Caches the child views of one list row so that repeated binding does not search the view tree
 * each time. The constructor takes the row's root view; most getters look their view up beneath
 * that root on the first call, using ids from AppResources, and return the stored reference
 * afterwards. The position field records a row index for callers and is not read by the holder
 * itself.
 */
package com.ixraren.jixue.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraren.xuetuan.AppResources;

public class CollectionViewHolder {

    /**
     * Root of the row; every lookup searches only beneath this view.
     */
    private View rootView;
    private ImageView photo;
    private TextView name;
    private TextView time;
    private TextView text;
    private RelativeLayout imageLayout;
    private TextView tribePostTitle;
    private ImageView tribePostCover;
    private TextView pictureCount;
    private TextView tribeName;
    private TextView tips;
    private ImageView image;
    private TextView voiceLength;
    private TextView courseTitle;
    private ImageView courseCover;
    private TextView xuetuanName;
    /**
     * Row index set through setPosition; only callers give it meaning.
     */
    private int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Only keeps the root; no lookup happens here, so views a layout never uses are never searched
     * for.
     */
    public CollectionViewHolder(View view) {
        this.rootView = view;
    }

    /**
     * A null field means not yet found; if the layout has no view with this id, findViewById
     * returns null and the search repeats on each call.
     */
    public ImageView getPhoto() {
        if (photo == null) {
            photo = (ImageView) rootView.findViewById(AppResources.Id.photo);
        }
        return photo;
    }

    public TextView getName() {
        if (name == null) {
            name = (TextView) rootView.findViewById(AppResources.Id.name);
        }
        return name;
    }

    public TextView getTime() {
        if (time == null) {
            time = (TextView) rootView.findViewById(AppResources.Id.time);
        }
        return time;
    }

    public TextView getText() {
        if (text == null) {
            text = (TextView) rootView.findViewById(AppResources.Id.text);
        }
        return text;
    }

    /**
     * The cast throws ClassCastException if the view carrying this id is not an ImageView.
     */
    public ImageView getImage() {
        if (image == null) {
            image = (ImageView) rootView.findViewById(AppResources.Id.image);
        }
        return image;
    }

    public TextView getVoiceLength() {
        if (voiceLength == null) {
            voiceLength = (TextView) rootView.findViewById(AppResources.Id.voice_length);
        }
        return voiceLength;
    }

    /**
     * The cast requires the view with this id to be a RelativeLayout, or it throws
     * ClassCastException on the first call.
     */
    public RelativeLayout getImageLayout() {
        if (imageLayout == null) {
            imageLayout = (RelativeLayout) rootView.findViewById(AppResources.Id.image_layout);
        }
        return imageLayout;
    }

    public TextView getTribePostTitle() {
        if (tribePostTitle == null) {
            tribePostTitle = (TextView) rootView.findViewById(AppResources.Id.tribe_post_title);
        }
        return tribePostTitle;
    }

    public ImageView getTribePostCover() {
        if (tribePostCover == null) {
            tribePostCover = (ImageView) rootView.findViewById(AppResources.Id.tribe_post_cover);
        }
        return tribePostCover;
    }

    public TextView getPictureCount() {
        if (pictureCount == null) {
            pictureCount = (TextView) rootView.findViewById(AppResources.Id.picture_count);
        }
        return pictureCount;
    }

    public TextView getTribeName() {
        if (tribeName == null) {
            tribeName = (TextView) rootView.findViewById(AppResources.Id.tribe_name);
        }
        return tribeName;
    }

    public TextView getCourseTitle() {
        if (courseTitle == null) {
            courseTitle = (TextView) rootView.findViewById(AppResources.Id.course_title);
        }
        return courseTitle;
    }

    public ImageView getCourseCover() {
        courseCover = (ImageView) rootView.findViewById(AppResources.Id.course_cover);
        return courseCover;
    }

    public TextView getXuetuanName() {
        if (xuetuanName == null) {
            xuetuanName = (TextView) rootView.findViewById(AppResources.Id.xuetuan_name);
        }
        return xuetuanName;
    }

    public TextView getTips() {
        if (tips == null) {
            tips = (TextView) rootView.findViewById(AppResources.Id.tips);
        }
        return tips;
    }

}
