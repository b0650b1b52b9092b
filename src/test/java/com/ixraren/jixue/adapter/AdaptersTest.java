/*
 * Builds each list adapter of the shared library from hand-made or parsed items and renders it in
 * a real ListView, PinnedSectionListView or GridView. Each test then checks the text, visibility
 * and picture requests of individual rows. laidOut is the core step. It sets the adapter, measures
 * the list at 320 wide and up to 4000 tall, lays it out, and asserts that every item got a child,
 * so a child index equals an adapter position. text, shown and pictureAsked each read one view
 * from one child row. Several tests also pass a child back to getView as the convert view to check
 * that recycled rows reset fields left by the previous item.
 */
package com.ixraren.jixue.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Pair;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixraren.microclass.R;
import com.ixraren.jixue.bean.ChatRecord;
import com.ixraren.jixue.bean.CollectionItem;
import com.ixraren.jixue.bean.Course;
import com.ixraren.jixue.contact.Contact;
import com.ixraren.jixue.db.ContactDao;
import com.ixraren.jixue.parser.ApiJsonParser;
import com.ixraren.jixue.parser.ApiModels;
import com.ixraren.jixue.widget.self.PinnedSectionListView;
import com.ixraren.microclass.adapter.ChatRecordAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The shared library's list adapters, each handed items as a caller would.
 */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

	private static AbsListView laidOut(AbsListView list, BaseAdapter adapter) {
		list.setAdapter(adapter);
		// AT_MOST 4000 gives enough height for every short list here to create all its rows; the
		// count check below guards the index-equals-position rule the helpers rely on.
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 320, 4000);
		assertEquals(adapter.getCount(), list.getChildCount());
		return list;
	}

	private static AbsListView laidOut(BaseAdapter adapter) {
		return laidOut(new ListView(RuntimeEnvironment.getApplication()), adapter);
	}

	private static String text(AbsListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	private static boolean shown(AbsListView list, int row, int id) {
		return list.getChildAt(row).findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static boolean pictureAsked(AbsListView list, int row, int id) {
		// A drawee has a controller once a picture load has been attached, so this checks that a
		// picture was requested without waiting for any download.
		return ((SimpleDraweeView) list.getChildAt(row).findViewById(id)).hasController();
	}

	@Test
	public void citiesShowTheirNamesAndACheckOnTheChosenOne() {
		ArrayList<Pair<String, String>> cities = new ArrayList<Pair<String, String>>();
		cities.add(new Pair<String, String>("北京", "010"));
		cities.add(new Pair<String, String>("上海", "021"));
		CityAdapter adapter = new CityAdapter(cities);
		adapter.selectCity("上海");
		// Selecting a name that is not in the list leaves the earlier choice checked, so row 1
		// (上海) still shows the mark.
		adapter.selectCity("广州");
		AbsListView list = laidOut(adapter);
		assertEquals("北京", text(list, 0, R.id.city));
		assertEquals(false, shown(list, 0, R.id.selected));
		assertEquals(true, shown(list, 1, R.id.selected));
	}

	@Test
	public void collectionsShowEachKindInItsOwnRow() throws Exception {
		// Sender fields shared by every collection item and appended to each JSON object.
		String sender = "\"sender_name\":\"小明\",\"sender_photo\":\"http://h/p.png\",\"created_at_str\":\"昨天\"";
		// One item for each collection type 1 to 5, plus a type-4 post marked deleted, giving rows
		// 0 to 5.
		String[] json = {
				"{\"shoucang_type\":1,\"text\":\"笔记\"," + sender + "}",
				"{\"shoucang_type\":2,\"url\":\"http://h/i.png\"," + sender + "}",
				"{\"shoucang_type\":3,\"audio_length\":12," + sender + "}",
				"{\"shoucang_type\":4,\"tribe_post\":{\"title\":\"帖子\",\"tribe_name\":\"数学部落\",\"images\":[\"http://h/a.png\",\"http://h/b.png\"]}," + sender + "}",
				"{\"shoucang_type\":5,\"channel_course\":{\"title\":\"函数\",\"leader_name\":\"王老师\",\"leader_school\":\"一中\"}," + sender + "}",
				"{\"shoucang_type\":4,\"tribe_post\":{\"deleted\":true}," + sender + "}"};
		ArrayList<CollectionItem> items = new ArrayList<CollectionItem>();
		for (String one : json) {
			items.add(CollectionItem.fromJson(new JSONObject(one)));
		}
		AbsListView list = laidOut(new CollectionAdapter(items));
		assertEquals("小明", text(list, 0, R.id.name));
		assertEquals("昨天", text(list, 0, R.id.time));
		assertTrue(pictureAsked(list, 0, R.id.photo));
		assertEquals("笔记", text(list, 0, R.id.text));
		assertTrue(pictureAsked(list, 1, R.id.image));
		// The voice length is shown as the number, a space and a quote mark: 12 gives "12 \"".
		assertEquals("12 \"", text(list, 2, R.id.voice_length));
		assertEquals("帖子", text(list, 3, R.id.tribe_post_title));
		assertEquals("数学部落", text(list, 3, R.id.tribe_name));
		// The picture count is the length of the images array: two urls give "2图".
		assertEquals("2图", text(list, 3, R.id.picture_count));
		assertEquals(false, shown(list, 3, R.id.tips));
		// The course title is prefixed with 【团课】, and the leader line reads "团长：" name " | "
		// school.
		assertEquals("【团课】函数", text(list, 4, R.id.course_title));
		assertEquals("团长：王老师 | 一中", text(list, 4, R.id.xuetuan_name));
		assertEquals(false, shown(list, 4, R.id.course_cover));
		// The tips view stays hidden for a live post and shows for the deleted one.
		assertEquals(true, shown(list, 5, R.id.tips));

		// a recycled row shows the pictures of the item it now holds
		items.add(CollectionItem.fromJson(new JSONObject("{\"shoucang_type\":4,\"tribe_post\":{\"title\":\"无图\"}," + sender + "}")));
		// Appended items are reached by position 6 (a post without images) and 7 (a course with
		// one image).
		items.add(CollectionItem.fromJson(new JSONObject("{\"shoucang_type\":5,\"channel_course\":{\"title\":\"数列\",\"images\":[\"http://h/c.png\"]}," + sender + "}")));
		BaseAdapter adapter = (BaseAdapter) list.getAdapter();
		// Row 3 held a post with two images; reused for item 6, it must hide the image layout, and
		// reused again for item 3, it must show it.
		View post = adapter.getView(6, list.getChildAt(3), list);
		assertEquals(View.GONE, post.findViewById(R.id.image_layout).getVisibility());
		assertEquals(View.VISIBLE, adapter.getView(3, post, list).findViewById(R.id.image_layout).getVisibility());
		// Row 4 held a course with no cover; reused for item 7, which has an image, it must show
		// the cover.
		assertEquals(View.VISIBLE, adapter.getView(7, list.getChildAt(4), list).findViewById(R.id.course_cover).getVisibility());
	}

	@Test
	public void chatRowsLeftOutByTheRoleFilterTakeNoRowAndSizesShowInAnyLocale() {
		LinkedHashMap<String, ChatRecord> records = new LinkedHashMap<String, ChatRecord>();
		// Four file messages from others, m0 to m3, with channel roles 5, 4, 5, 4.
		int[] roles = {5, 4, 5, 4};
		for (int i = 0; i < roles.length; i++) {
			ChatRecord record = new ChatRecord();
			record.uuid = "m" + i;
			record.msg_type = 5;
			record.item_type = 27;
			record.from = "others";
			record.blob_name = "讲义.pdf";
			// 1536 bytes is 1.5 KB, which the size label shows as "1.50KB".
			record.blob_size = 1536;
			record.channel_role = roles[i];
			record.timestamp = 1700000000000000L + i;
			records.put(record.uuid, record);
		}
		ChatMessageAdapter adapter = new ChatMessageAdapter(RuntimeEnvironment.getApplication(), 2, null);
		adapter.setFilter(0, false);
		adapter.updateRecords(records, 0);
		// With this filter set, one of the four records gets no row.
		assertEquals(3, adapter.getCount());
		// Each shown record's listviewPosition leads getRecord back to that same object.
		assertSame(records.get("m1"), adapter.getRecord(records.get("m1").listviewPosition));
		assertSame(records.get("m3"), adapter.getRecord(records.get("m3").listviewPosition));

		// a course's rows count its shared pictures among its pictures
		LinkedHashMap<String, ChatRecord> course = new LinkedHashMap<String, ChatRecord>();
		// Types 2, 104, 2 give records c0, c1, c2; each carries extra_info with a picture_url.
		for (int type : new int[] {2, 104, 2}) {
			ChatRecord record = new ChatRecord();
			record.uuid = "c" + course.size();
			record.msg_type = type;
			record.blob_url = "http://h/" + record.uuid + ".png";
			record.blob_name = record.uuid + ".png";
			record.extra_info = "{\"picture_url\":\"http://h/p.png\",\"thumbnail_url\":\"http://h/t.png\"}";
			course.put(record.uuid, record);
		}
		ChatRecordAdapter rows = new ChatRecordAdapter(RuntimeEnvironment.getApplication(), "1", 0, null);
		rows.updateRecords(course, 0);
		// For the type-104 record, the picture list holds the picture_url from extra_info rather
		// than its blob_url.
		assertEquals("http://h/p.png", rows.imageUrls.get(course.get("c1").arraylistPosition));
		// c2 sits at index 2, so the shared picture c1 counts as a picture between c0 and c2.
		assertEquals(2, course.get("c2").arraylistPosition);

		Locale locale = Locale.getDefault();
		// The German default locale writes decimals with a comma, so this checks the size still
		// shows with a dot; finally restores the locale for other tests.
		Locale.setDefault(Locale.GERMANY);
		try {
			View row = adapter.getView(2, null, new ListView(RuntimeEnvironment.getApplication()));
			assertEquals("1.50KB", ((TextView) row.findViewById(R.id.attach_size)).getText().toString());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void commentsShowWriterTimeAndText() throws Exception {
		ArrayList<ApiModels.CommentItem> comments = new ArrayList<ApiModels.CommentItem>();
		comments.add(ApiJsonParser.parseComment("{\"detail\":{\"uid\":3,\"uname\":\"小红\",\"photo_url\":\"http://h/r.png\",\"text\":\"讲得好\",\"datetime\":\"10:00\",\"ts\":1}}"));
		// The second commenter has an empty photo url; only row 0 is checked for a picture
		// request.
		comments.add(ApiJsonParser.parseComment("{\"detail\":{\"uid\":4,\"uname\":\"小刚\",\"photo_url\":\"\",\"text\":\"再讲一遍\",\"datetime\":\"10:05\",\"ts\":2}}"));
		AbsListView list = laidOut(new CommentAdapter(RuntimeEnvironment.getApplication(), comments));
		assertEquals("小红", text(list, 0, R.id.tutor_name));
		assertEquals("10:00", text(list, 0, R.id.comment_time));
		assertEquals("再讲一遍", text(list, 1, R.id.comment));
		assertTrue(pictureAsked(list, 0, R.id.tutor_photo));
	}

	@Test
	public void contactsFromTheDatabaseAreGroupedUnderSectionsAndFiltered() throws Exception {
		HashMap<String, Contact> saved = new HashMap<String, Contact>();
		// Two user contacts, one channel parsed with type arguments 2 and 3, and one contact
		// parsed with 0 and 1, all keyed by cid and synced into the database.
		for (Contact c : new Contact[] {
				ApiJsonParser.parseUserContact(new JSONObject("{\"name\":\"王芳\",\"cid\":\"u:2\",\"user_id\":2,\"photo\":\"\",\"school\":\"二中\"}")),
				ApiJsonParser.parseUserContact(new JSONObject("{\"name\":\"李雷\",\"cid\":\"u:1\",\"user_id\":1,\"photo\":\"\",\"school\":\"一中\"}")),
				ApiJsonParser.parseContactByType(new JSONObject("{\"channel_name\":\"高三学团\",\"channel_id\":\"c:1\",\"photo_url\":\"http://h/t.png\",\"leaders\":[{\"user_id\":2,\"photo\":\"http://h/l.png\"}]}"), 2, 3),
				ApiJsonParser.parseContactByType(new JSONObject("{\"name\":\"赵六\",\"cid\":\"u:3\",\"user_id\":3,\"photo\":\"\"}"), 0, 1)}) {
			saved.put(c.cid, c);
		}
		ContactDao.getInstance().syncContacts(saved, false);

		ContactAdapter adapter = new ContactAdapter(RuntimeEnvironment.getApplication(), ContactDao.getInstance().getContactMap(), false);
		// reset() builds the rows from the contact map passed to the constructor.
		adapter.reset();
		AbsListView list = laidOut(new PinnedSectionListView(RuntimeEnvironment.getApplication(), null), adapter);
		// Two fixed entries lead the list ahead of any section.
		assertEquals("学团私信", text(list, 0, R.id.name));
		assertEquals("学团管管", text(list, 1, R.id.name));
		// Channels get their own "学团" section, and a channel with a leader photo shows it.
		assertEquals("学团", text(list, 2, R.id.section));
		assertEquals("高三学团", text(list, 3, R.id.name));
		assertTrue(shown(list, 3, R.id.tuanzhang_photo));
		// Each letter section is a header row followed by its contacts: L at 4 with 李雷 at 5, W at
		// 6 with 王芳 at 7, and 赵六 at 9.
		assertEquals("L", text(list, 4, R.id.section));
		assertEquals("李雷", text(list, 5, R.id.name));
		assertEquals("一中", text(list, 5, R.id.brif));
		assertEquals("W", text(list, 6, R.id.section));
		assertEquals("王芳", text(list, 7, R.id.name));
		assertEquals("赵六", text(list, 9, R.id.name));
		// A contact parsed without a school shows an empty brief.
		assertEquals("", text(list, 9, R.id.brif));
		// Reusing 李雷's row, which showed "一中", for 赵六 must clear the brief.
		View recycled = adapter.getView(9, list.getChildAt(5), list);
		assertEquals("", ((TextView) recycled.findViewById(R.id.brif)).getText().toString());

		adapter.filter("王");
		// The list is rebuilt because filtering changes the rows: only the W header and 王芳 remain,
		// and the fixed entries and the channel drop out.
		list = laidOut(new PinnedSectionListView(RuntimeEnvironment.getApplication(), null), adapter);
		assertEquals("W", text(list, 0, R.id.section));
		assertEquals("王芳", text(list, 1, R.id.name));
		assertEquals(2, adapter.getCount());

		// a sync that adds a contact says so, whatever else it changes
		saved.clear();
		for (Contact c : new Contact[] {
				ApiJsonParser.parseUserContact(new JSONObject("{\"name\":\"王芳\",\"cid\":\"u:2\",\"user_id\":2,\"photo\":\"\",\"school\":\"三中\"}")),
				ApiJsonParser.parseContactByType(new JSONObject("{\"channel_name\":\"初一学团\",\"channel_id\":\"c:2\",\"photo_url\":\"\",\"leaders\":[]}"), 2, 3)}) {
			saved.put(c.cid, c);
		}
		// This second sync passes true, changes 王芳's school to "三中" and adds channel c:2; the test
		// expects it to return 0.
		assertEquals(0, ContactDao.getInstance().syncContacts(saved, true));
	}

	@Test
	public void lessonsAreNumberedFromOne() {
		ArrayList<Course> lessons = new ArrayList<Course>();
		for (String desc : new String[] {"集合", "函数"}) {
			Course lesson = new Course();
			lesson.desc = desc;
			lessons.add(lesson);
		}
		AbsListView list = laidOut(new LessonListAdapter(lessons));
		// The index label is position plus one, so the second lesson shows "2".
		assertEquals("2", text(list, 1, R.id.index));
		assertEquals("函数", text(list, 1, R.id.desc));
	}

	@Test
	public void chapterNoticesShowTitleTextAndTime() throws Exception {
		ArrayList<com.ixraren.jixue.bean.Category> chapters = new ArrayList<com.ixraren.jixue.bean.Category>();
		chapters.add(ApiJsonParser.parseChapterBrief(new JSONObject("{\"index\":1,\"title\":\"开学通知\",\"summary\":\"<b>周一</b>报到\",\"created_at_text\":\"9月1日\"}")));
		AbsListView list = laidOut(new NoticeAdapter(chapters));
		assertEquals("开学通知", text(list, 0, R.id.title));
		// HTML tags in the summary are stripped: "<b>周一</b>报到" shows as "周一报到".
		assertEquals("周一报到", text(list, 0, R.id.content));
		assertEquals("9月1日", text(list, 0, R.id.time));
	}

	@Test
	public void documentNoticesShowTitleAndSummary() throws Exception {
		ArrayList<com.ixraren.jixue.bean.ExtraItem> docs = new ArrayList<com.ixraren.jixue.bean.ExtraItem>();
		docs.add(ApiJsonParser.parseDocBrief(new JSONObject("{\"doc_id\":7,\"update_time\":\"昨天\",\"title\":\"考试安排\",\"summary\":\"下周三\"}")));
		AbsListView list = laidOut(new NoticeListAdapter(docs));
		assertEquals("考试安排", text(list, 0, R.id.title));
		assertEquals("下周三", text(list, 0, R.id.content));
	}

	@Test
	public void thumbnailsShowAtMostFivePictures() {
		ArrayList<ThumbnailGridAdapter.ThumbnailItem> photos = new ArrayList<ThumbnailGridAdapter.ThumbnailItem>();
		for (int i = 0; i < 7; i++) {
			ThumbnailGridAdapter.ThumbnailItem photo = new ThumbnailGridAdapter.ThumbnailItem();
			photo.url = "http://h/" + i + ".png";
			photos.add(photo);
		}
		GridView grid = new GridView(RuntimeEnvironment.getApplication());
		grid.setNumColumns(5);
		AbsListView list = laidOut(grid, new ThumbnailGridAdapter(photos));
		// Seven photos are given but only five cells appear, so the adapter caps its count at
		// five.
		assertEquals(5, list.getChildCount());
		assertTrue(((SimpleDraweeView) list.getChildAt(4).findViewById(R.id.photo)).hasController());
		// Each cell is 48 dp tall, converted to pixels with the display density and rounded.
		assertEquals(Math.round(48 * list.getResources().getDisplayMetrics().density), list.getChildAt(4).getHeight());
	}
}
