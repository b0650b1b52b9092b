/*
 * Pages through whiteboard slide images, one page per slide, plus a final page that shows the
 * first two recommendation groups in grids when at least two are given. setData replaces the
 * slides, the groups and the click mode, rebuilds the url list that page click listeners pass on,
 * and empties the page cache. Slide pages are inflated once and kept until the next setData, while
 * the final page is inflated anew each time it is instantiated.
 */
package com.ixraren.jixue.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.bean.BoardConfig.BoardItem;
import com.ixraren.jixue.bean.ChatDetail.RecommendGroup;
import com.ixraren.jixue.image.ImageLoader;
import com.ixraren.xuetuan.AppResources;

import java.util.ArrayList;

/**
 * 白板图片翻页适配器.
 *
 */
public class WhiteboardPagerAdapter extends PagerAdapter {

    public Context context;
    protected ImageLoader imageLoader;

    protected ArrayList<BoardItem> slides;
    protected ArrayList<RecommendGroup> xuetuanInfos;
    /**
     * Page views indexed by slide position; the array length is the slide count, and it starts
     * empty so getCount is 0 before setData.
     */
    protected View[] pageViews = {};
    protected int mode = 1; // 1 - 图库 2 - 课程回放

    protected boolean hasExtraPage;
    /**
     * One url per slide, in slide order, so a page position is also an index into this list.
     */
    public ArrayList<String> imageUrls;

    public WhiteboardPagerAdapter(Context context) {
        this.context = context;
        imageLoader = ImageLoader.getInstance();
    }

    public void clearData() {
        setData(new ArrayList<BoardItem>(), new ArrayList<RecommendGroup>(), mode);
    }

    /**
     * slides must be non-null since its size is read; xuetuanInfos may be null, which only leaves
     * out the final page.
     */
    public void setData(ArrayList<BoardItem> slides, ArrayList<RecommendGroup> xuetuanInfos, int mode) {
        this.slides = slides;
        this.xuetuanInfos = xuetuanInfos;
        this.mode = mode;
        pageViews = new View[slides.size()];

        buildImageUrls(slides);
        if (this.xuetuanInfos != null && this.xuetuanInfos.size() >= 2) {
            hasExtraPage = true;
        } else {
            hasExtraPage = false;
        }
        notifyDataSetChanged();
    }

    protected void buildImageUrls(ArrayList<BoardItem> slides) {
        imageUrls = new ArrayList<String>();
        for (int i = 0; i < slides.size(); i++) {
            imageUrls.add(slides.get(i).bg_img);
        }
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    @Override
    public int getCount() {
        // 3 slides and 2 groups give 4 pages, the last at position 3; with fewer than 2 groups the
        // count is 3.
        return hasExtraPage ? pageViews.length + 1 : pageViews.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The passed page is removed: after setData the cache may hold another view, or none, at
        // that position.
        if (position < getCount()) {
            container.removeView((View) object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 最后一项
        if (position == pageViews.length) {
            return createLastPage(container, position);
        }

        if (pageViews[position] == null) {
            pageViews[position] = LayoutInflater.from(context).inflate(AppResources.Layout.layout_whiteboard_item,
                    null);
        }
        container.addView(pageViews[position]);

        // bind imageView'url
        imageLoader.displayImage(slides.get(position).bg_img,
                (ImageView) pageViews[position].findViewById(AppResources.Id.image));

        // Mode 3 attaches a BoardClickListener with no position; any other mode value adds no
        // listener.
        switch (mode) {
            case 1:
                // 图库
                pageViews[position].setOnClickListener(new GalleryOpenListener(this, position));
                break;
            case 2:
                pageViews[position].setOnClickListener(new CoursePlaybackClickListener(this, position));
                break;
            case 3:
                pageViews[position].setOnClickListener(new BoardClickListener(this));
                break;
        }

        return pageViews[position];
    }

    /**
     * Needs at least two groups, which hasExtraPage guarantees; the first group fills the
     * txt_xuetuan title and grid, and the second fills the txt_jingpinke title and the course
     * grid.
     */
    protected View createLastPage(ViewGroup container, int position) {
        View lastPage = LayoutInflater.from(context).inflate(AppResources.Layout.layout_whiteboard_item_last, null);
        container.addView(lastPage);

        RecommendGroup xuetuanInfo = xuetuanInfos.get(0);
        ((TextView) lastPage.findViewById(AppResources.Id.txt_xuetuan)).setText(xuetuanInfo.name);
        ((GridView) lastPage.findViewById(AppResources.Id.grid_xuetuan)).setAdapter(new XuetuanGridAdapter(context,
                xuetuanInfo.users));

        xuetuanInfo = xuetuanInfos.get(1);
        ((TextView) lastPage.findViewById(AppResources.Id.txt_jingpinke)).setText(xuetuanInfo.name);
        ((GridView) lastPage.findViewById(AppResources.Id.grid_course))
                .setAdapter(new XuetuanGridAdapter(context, xuetuanInfo.users));

        return lastPage;
    }
}
