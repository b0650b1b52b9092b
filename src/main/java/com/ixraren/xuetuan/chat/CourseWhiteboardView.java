package com.ixraren.xuetuan.chat;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixraren.jixue.adapter.WhiteboardPagerAdapter;
import com.ixraren.jixue.bean.BoardConfig.BoardItem;
import com.ixraren.jixue.bean.ChatDetail.RecommendGroup;
import com.ixraren.jixue.plugin.ChatPlugin;
import com.ixraren.jixue.util.DensityUtil;

import java.util.ArrayList;

/**
 * A course's whiteboard above its chat: its pages (pictures) side by side in a pager. It shows
 * once it has pages. Its type decides what a tap on a page does: 1 the gallery, 2 the playback's
 * pictures, 3 the screen's own board action.
 */
public class CourseWhiteboardView extends FrameLayout implements ChatPlugin {

	private final ViewPager pager;
	private WhiteboardPagerAdapter adapter;
	private ArrayList<BoardItem> boards = new ArrayList<BoardItem>();
	/**
	 * 3 until setType. The type is read when boards are set, so set it before setBoards.
	 */
	private int type = 3;
	private int courseId;

	public CourseWhiteboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		// A pager built in code has no id; a unique one lets it save and restore its state.
		pager.setId(generateViewId());
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, getCourseWhiteBoardHeight()));
	}

	/**
	 * The whiteboard's height in pixels
	 */
	public static int getCourseWhiteBoardHeight() {
		// 180 dp in pixels for this screen's density, e.g. 540 at density 3.
		return DensityUtil.dp2px(180);
	}

	public void setWhiteboardAdapter(WhiteboardPagerAdapter adapter) {
		// Must be set before setBoards, which calls the adapter.
		this.adapter = adapter;
		pager.setAdapter(adapter);
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @param latest whether to show the last page
	 */
	public void setBoards(ArrayList<BoardItem> boards, ArrayList<RecommendGroup> groups, boolean latest) {
		this.boards = boards;
		// The adapter gets its own copy, so the caller's later changes to the list do not reach
		// the pages.
		adapter.setData(new ArrayList<BoardItem>(boards), groups, type);
		setVisibility(boards.isEmpty() ? GONE : VISIBLE);
		// Shows the last page, e.g. index 4 of 5 pages; an empty list skips it.
		if (latest && !boards.isEmpty()) {
			pager.setCurrentItem(boards.size() - 1);
		}
	}

	public void setCurrentBoard(int index) {
		pager.setCurrentItem(index);
	}

	public int getBoardCount() {
		return boards.size();
	}

	/**
	 * The pages' board indexes, comma-separated, for the server to send what changed
	 */
	public String getBoardIndexes() {
		StringBuilder sb = new StringBuilder();
		for (BoardItem board : boards) {
			// e.g. indexes 3, 5 and 8 give "3,5,8"; no pages give an empty string.
			sb.append(sb.length() > 0 ? "," : "").append(board.board_index);
		}
		return sb.toString();
	}

	public int getCourseId() {
		return courseId;
	}

	public void onCourseChanged(int courseId) {
		this.courseId = courseId;
	}

	@Override
	public void onStateChanged(boolean inClass, int playState) {
		// the pages stay as they are
	}
}
