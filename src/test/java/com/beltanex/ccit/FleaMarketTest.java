/*
 * Drives the flea market screens under Robolectric: the home tile, category lists, item details,
 * the wanted-ads tab, the picture gallery and both publish forms. Each check compares a screen
 * against the tables the test server holds in TestSupport.server.data(). Helpers start each next
 * screen from the intent the previous one recorded, find the hub's fragments by type, and poll
 * with AppStart.waitFor until loads in the background fill an adapter. Publishing tests count the
 * goods, buys and files tables before and after, and read new rows from the end of a table. The
 * Media provider answers the app's media-store queries from a static path list that a test fills
 * before opening the album.
 */
package com.beltanex.ccit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beltanex.android.framework.environment.AppEnvironmentConfig;
import com.beltanex.android.framework.util.HttpConnectionManager;
import com.beltanex.ccit.activity.AlbumActivity;
import com.beltanex.ccit.activity.FleaMarketActivity;
import com.beltanex.ccit.activity.FleaMarketDetailActivity;
import com.beltanex.ccit.activity.FleaMarketListActivity;
import com.beltanex.ccit.activity.GroupPictureViewActivity;
import com.beltanex.ccit.activity.PurchaseGoodsPublishActivity;
import com.beltanex.ccit.activity.PurchaseMarketDetailActivity;
import com.beltanex.ccit.activity.SellGoodsPublishActivity;
import com.beltanex.ccit.domain.MainMenuDto;
import com.beltanex.ccit.fragment.FleaMarketFragment;
import com.beltanex.ccit.fragment.PurchaseMarketFragment;
import com.beltanex.ccit.model.AppModel;
import com.beltanex.ccit.widget.PullToRefreshListView;
import com.beltanex.ccit.widget.TitleBar;
import com.beltanex.ischool.ccit.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.AppStart;

/** The flea market and its album, against the stub's port 81 (form B). */
@RunWith(RobolectricTestRunner.class)
public class FleaMarketTest {

	/**
	 * As a class rule, the server's before and after steps run once around all tests of this
	 * class, not around each test.
	 */
	@ClassRule
	public static final ExternalResource SERVER = TestSupport.stubServer();

	/** The device's media store as AlbumActivity and ImageUtils query it: the pictures on the storage, no thumbnails. */
	public static class Media extends ContentProvider {
		/**
		 * Static, so its paths outlive a test; the provider reads it at query time, and a test
		 * clears it before filling it.
		 */
		static final List<String> PICTURES = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The cursor takes the caller's projection as its columns, and addRow needs exactly
			// one value per column. So while PICTURES has paths, only one-column projections can
			// be answered.
			MatrixCursor c = new MatrixCursor(projection);
			// Any query with a selection gets an empty cursor; only unfiltered queries list the
			// pictures.
			for (int i = 0; selection == null && i < PICTURES.size(); i++) {
				c.addRow(new Object[] { PICTURES.get(i) });
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * AppModel.shopCategorysList is a static cache. Clearing it makes each hub fetch its
	 * categories again, and fillForm reads this cache by index.
	 */
	@Before
	public void categoriesNotYetLoaded() {
		AppModel.shopCategorysList = null;
	}

	/**
	 * Returns the server's own table, so tests read the rows the app posted and can append rows
	 * before the app loads them.
	 */
	private static JSONArray rows(String name) {
		return TestSupport.server.data().getJSONArray(name);
	}

	/**
	 * Runs the main looper's pending tasks, so list rows are laid out before getChildAt is called.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * getNextStartedActivity consumes the recorded intent, so each started screen can be taken
	 * only once.
	 */
	private static Activity next(Activity from) throws Exception {
		return AppStart.start(shadowOf(from).getNextStartedActivity());
	}

	/**
	 * The fragment's view must already exist, or getView() gives null here.
	 */
	private static <T extends View> T view(Fragment f, int id) {
		return f.getView().findViewById(id);
	}

	/**
	 * Returns the first fragment of that type in the support fragment manager. It fails with the
	 * type's simple name when there is none, so the hub must be a FragmentActivity.
	 */
	private static <T extends Fragment> T page(Activity hub, Class<T> type) {
		for (Fragment f : ((FragmentActivity) hub).getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError(type.getSimpleName());
	}

	/** The hub with its categories shown, as the main screen's tile opens it. */
	private static Activity hub() throws Exception {
		// The hub is opened by a direct intent, and this returns only once at least one category
		// row has loaded.
		Activity hub = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), FleaMarketActivity.class));
		ListView categories = view(page(hub, FleaMarketFragment.class), R.id.flea_market_list_view);
		AppStart.waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() > 0);
		return hub;
	}

	/**
	 * The click switches the hub to its purchase tab. The wait covers only the adapter being set,
	 * so callers needing drawn rows still call idle().
	 */
	private static PullToRefreshListView wanted(Activity hub) throws Exception {
		((TextView) hub.findViewById(R.id.rb_purchase_market)).performClick();
		PullToRefreshListView list = view(page(hub, PurchaseMarketFragment.class), R.id.flea_market_list_view);
		AppStart.waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void fill(Activity a, int id, String text) {
		// Focus is moved the way a user's tap would move it, both on the view and in the focus the
		// activity reports.
		TextView v = a.findViewById(id);
		v.requestFocus();
		shadowOf(a).setCurrentFocus(v); // Robolectric keeps Activity.getCurrentFocus() apart from the views' focus
		v.setText(text);
	}

	/** Fills the publish form as a user does: texts, then the category picked in its dialog. */
	private static void fillForm(Activity a, String title, String category) {
		// Needs categories already loaded, since the dialog loop below reads
		// AppModel.shopCategorysList.
		fill(a, R.id.secondhand_goods_titile_content, title);
		fill(a, R.id.secondhand_goods_price_content, "20");
		fill(a, R.id.secondhand_goods_number_content, "1");
		fill(a, R.id.secondhand_goods_buyer_content, "张小明");
		fill(a, R.id.secondhand_goods_telephone_content, "13800000001");
		fill(a, R.id.secondhand_goods_detail_content, "八成新");
		a.findViewById(R.id.secondhand_goods_type_content).performClick();
		// The latest dialog is the category picker that the click just opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = dialog.findViewById(R.id.dialog_list);
		// Dialog row i is matched to the cached category at the same index, so this assumes both
		// keep one order. Every row whose name matches is clicked, and none is clicked when no
		// name matches.
		for (int i = 0; i < list.getCount(); i++) {
			if (category.equals(AppModel.shopCategorysList.get(i).getName())) {
				list.performItemClick(null, i, i);
			}
		}
	}

	@Test
	public void tileOpensHubWithCategoriesAndWantedAds() throws Exception {
		Activity main = AppStart.launch();
		GridView tiles = main.findViewById(R.id.main_menu_bg_gv);
		// Scans every tile by its name and clicks the match; the loop does not stop at it.
		for (int i = 0; i < tiles.getCount(); i++) {
			if ("跳蚤市场".equals(((MainMenuDto) tiles.getItemAtPosition(i)).getName())) {
				tiles.performItemClick(null, i, i);
			}
		}
		// peek leaves the intent recorded, so next(main) can still start it.
		assertEquals(FleaMarketActivity.class.getName(), shadowOf(main).peekNextStartedActivity().getComponent().getClassName());
		Activity hub = next(main);
		ListView categories = view(page(hub, FleaMarketFragment.class), R.id.flea_market_list_view);
		AppStart.waitFor(() -> categories.getAdapter() != null);
		assertEquals(3, categories.getAdapter().getCount());
		assertEquals("书籍教材", ((TextView) categories.getChildAt(0).findViewById(R.id.tv_shop_categorys)).getText());

		PullToRefreshListView wanted = wanted(hub);
		// The adapter adds a header and a footer to at most 30 rows. With 5 buys rows, for
		// example, the count is min(30, 5) + 2 = 7.
		assertEquals(Math.min(30, rows("buys").size()) + 2, wanted.getAdapter().getCount()); // + header and footer
		idle();
		// The last row in the buys table is listed first. It is child 1, because child 0 is the
		// header.
		assertEquals(rows("buys").getJSONObject(rows("buys").size() - 1).getString("name"),
				((TextView) wanted.getChildAt(1).findViewById(R.id.title)).getText());
		((TitleBar) hub.findViewById(R.id.title_bar)).getBtnRight().performClick();
		// On the purchase tab, the title bar's right button opens the wanted-ad form.
		assertEquals(PurchaseGoodsPublishActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void categoryListsItsGoodsAndDetailShowsPictures() throws Exception {
		Activity hub = hub();
		ListView categories = view(page(hub, FleaMarketFragment.class), R.id.flea_market_list_view);
		categories.performItemClick(categories.getChildAt(0), 0, 0);
		Activity list = next(hub);
		assertTrue(list instanceof FleaMarketListActivity);
		ListView goods = list.findViewById(R.id.flea_market_list);
		AppStart.waitFor(() -> goods.getAdapter() != null);
		// The first category holds two goods in the server's data.
		assertEquals(2, goods.getAdapter().getCount());
		idle();
		assertEquals("大学英语四级真题", ((TextView) goods.getChildAt(0).findViewById(R.id.title)).getText());

		// Opens the second item, whose detail below shows two pictures.
		goods.performItemClick(goods.getChildAt(1), 1, 1);
		Activity detail = next(list);
		assertTrue(detail instanceof FleaMarketDetailActivity);
		GridView pictures = detail.findViewById(R.id.secondhand_goods_detail_grid);
		AppStart.waitFor(() -> pictures.getAdapter() != null);
		assertEquals("高等数学（第七版）上册", text(detail, R.id.secondhand_goods_titile_content));
		// The detail adds a unit suffix to the price, so a price of 15 shows as "15元".
		assertEquals("15元", text(detail, R.id.secondhand_goods_price_content));
		assertEquals("13800000001", text(detail, R.id.secondhand_goods_telephone_content));
		assertEquals(2, pictures.getAdapter().getCount());

		// Tapping picture 1 sends the whole URL list and the tapped index to the viewer, so
		// position 1 matches the second URL.
		pictures.performItemClick(null, 1, 1);
		Intent gallery = shadowOf(detail).getNextStartedActivity();
		assertTrue(gallery.getStringArrayListExtra("picture_url").get(1).endsWith("/files/ad2.png"));
		assertEquals(1, gallery.getIntExtra("picture_position", -1));
		assertTrue(AppStart.start(gallery) instanceof GroupPictureViewActivity);
	}

	@Test
	public void wantedAdOpensItsDetail() throws Exception {
		Activity hub = hub();
		PullToRefreshListView wanted = wanted(hub);
		JSONObject newest = rows("buys").getJSONObject(rows("buys").size() - 1);
		// Position 1 is the first data row, the one right below the header, with id 0.
		wanted.performItemClick(null, 1, 0); // the first row, below the header
		Activity detail = next(hub);
		assertTrue(detail instanceof PurchaseMarketDetailActivity);
		// The detail fills in the background, so the wait lasts until the title shows the newest
		// ad's name.
		AppStart.waitFor(() -> text(detail, R.id.secondhand_goods_titile_content).equals(newest.getString("name")));
		assertEquals(newest.getString("price") + "元", text(detail, R.id.secondhand_goods_price_content));
		assertEquals(newest.getString("contactUser"), text(detail, R.id.secondhand_goods_buyer_content));
	}

	@Test
	public void itemWithTwoAlbumPhotosIsUploadedThenPostedAndShownInItsCategory() throws Exception {
		// Registers Media under the "media" authority that MediaStore URIs use, so the album's
		// queries reach it.
		Robolectric.setupContentProvider(Media.class, "media");
		Media.PICTURES.clear();
		// Copies three picture files into the device's DCIM folder and lists their paths for the
		// album to show.
		for (String name : new String[] { "ad1.png", "ad2.png", "ad3.png" }) {
			File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
			f.getParentFile().mkdirs();
			Files.copy(new File("stubs/server/files/" + name).toPath(), f.toPath());
			Media.PICTURES.add(f.getPath());
		}
		Activity hub = hub();
		((TitleBar) hub.findViewById(R.id.title_bar)).getBtnRight().performClick();
		Activity sell = next(hub);
		assertTrue(sell instanceof SellGoodsPublishActivity);
		fillForm(sell, "台灯", "生活用品");
		fill(sell, R.id.secondhand_goods_market_price_content, "60");

		GridView photos = sell.findViewById(R.id.secondhand_goods_publish_image);
		// Lays out the photo grid so its first cell, the add button, exists.
		idle();
		photos.getChildAt(0).findViewById(R.id.griditem_pic).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		Intent toAlbum = shadowOf(sell).getNextStartedActivity();
		Activity album = AppStart.start(toAlbum);
		assertTrue(album instanceof AlbumActivity);
		GridView grid = album.findViewById(R.id.myGrid);
		// The album reads the three paths through Media; the wait lasts until all three are
		// listed.
		AppStart.waitFor(() -> grid.getAdapter().getCount() == 3);
		idle();
		grid.getChildAt(0).performClick();
		grid.getChildAt(2).performClick();
		// The done button counts the picks, so two picked photos show "完成(2)".
		assertEquals("完成(2)", text(album, R.id.ok_button));
		album.findViewById(R.id.ok_button).performClick();
		// The album's result intent is handed to the form as the platform would deliver it on
		// return.
		shadowOf(sell).receiveResult(toAlbum, Activity.RESULT_OK, shadowOf(album).getResultIntent());
		// The grid shows 3 cells: two photos plus the add button.
		assertEquals(3, photos.getAdapter().getCount()); // two photos and the add button

		// Counts the stored files before publishing, to measure the uploads.
		int files = TestSupport.server.data().getJSONObject("files").size();
		sell.findViewById(R.id.publish_submit).performClick();
		AppStart.waitFor(sell::isFinishing);
		assertEquals("发布出售信息成功！", ShadowToast.getTextOfLatestToast());
		// The newly posted item is the last row of the goods table.
		JSONObject item = rows("goods").getJSONObject(rows("goods").size() - 1);
		assertEquals("台灯", item.getString("name"));
		assertEquals("60", item.getString("marketPrice"));
		// both pictures were uploaded before the item was posted with their urls
		JSONObject stored = TestSupport.server.data().getJSONObject("files");
		// Each of the two photos adds one stored file.
		assertEquals(files + 2, stored.size());
		// Every image URL in the posted item names a stored file by its path.
		for (Object url : item.getJSONArray("images")) {
			assertTrue(stored.containsKey(Uri.parse((String) url).getPath()));
		}

		// Finishing the sell form opens the hub again.
		Activity back = next(sell);
		assertTrue(back instanceof FleaMarketActivity);
		ListView categories = view(page(back, FleaMarketFragment.class), R.id.flea_market_list_view);
		// Position 2 is the third category; its first row is expected to be the item just posted.
		categories.performItemClick(null, 2, 2);
		Activity list = next(back);
		ListView goods = list.findViewById(R.id.flea_market_list);
		AppStart.waitFor(() -> goods.getAdapter() != null);
		idle();
		View row = goods.getChildAt(0);
		// The row prefixes both prices, so a market price of 60 and a price of 20 read "原价￥60
		// 现价￥20".
		assertEquals("原价￥60 现价￥20", ((TextView) row.findViewById(R.id.market_price)).getText() + " "
				+ ((TextView) row.findViewById(R.id.price)).getText());
		goods.performItemClick(null, 0, 0);
		Activity detail = next(list);
		AppStart.waitFor(() -> text(detail, R.id.secondhand_goods_titile_content).equals("台灯"));
		assertEquals("60元 20元", text(detail, R.id.secondhand_goods_market_price_content) + " "
				+ text(detail, R.id.secondhand_goods_price_content));
		assertEquals(2, ((GridView) detail.findViewById(R.id.secondhand_goods_detail_grid)).getAdapter().getCount());
	}

	@Test
	public void wantedAdIsPublishedAndListedFirst() throws Exception {
		Activity hub = hub();
		// Switches to the purchase tab first, so the title button opens the wanted form instead of
		// the sell form.
		wanted(hub);
		((TitleBar) hub.findViewById(R.id.title_bar)).getBtnRight().performClick();
		Activity publish = next(hub);
		fillForm(publish, "求购台灯", "生活用品");
		publish.findViewById(R.id.publish_submit).performClick();
		AppStart.waitFor(publish::isFinishing);
		assertEquals("发布求购信息成功！", ShadowToast.getTextOfLatestToast());

		Activity back = next(publish);
		PullToRefreshListView wanted = wanted(back);
		idle();
		assertEquals("求购台灯", ((TextView) wanted.getChildAt(1).findViewById(R.id.title)).getText());
		JSONObject ad = rows("buys").getJSONObject(rows("buys").size() - 1);
		// The category picked in the dialog is stored by its id, not its name.
		assertEquals("3", ad.getString("categoryId"));
		assertEquals("13800000001", ad.getString("mobile"));
	}

	@Test
	public void publishChecksRefuseMissingFieldsAndNoPhotoPostsAtOnce() throws Exception {
		Activity hub = hub();
		((TitleBar) hub.findViewById(R.id.title_bar)).getBtnRight().performClick();
		Activity sell = next(hub);
		int goods = rows("goods").size();
		// Checks run in order and stop at the first failure: the title first, then the price.
		sell.findViewById(R.id.publish_submit).performClick();
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		fill(sell, R.id.secondhand_goods_titile_content, "台灯");
		sell.findViewById(R.id.publish_submit).performClick();
		assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
		fillForm(sell, "台灯", "生活用品");
		fill(sell, R.id.secondhand_goods_market_price_content, "60");
		// A malformed phone number is refused, and the unchanged goods count shows nothing was
		// posted.
		fill(sell, R.id.secondhand_goods_telephone_content, "12345");
		sell.findViewById(R.id.publish_submit).performClick();
		assertEquals("电话格式不正确，请重新输入", ShadowToast.getTextOfLatestToast());
		assertEquals(goods, rows("goods").size());

		// The wanted form applies the same first check when started directly.
		Activity buy = AppStart.start(new Intent(hub, PurchaseGoodsPublishActivity.class));
		buy.findViewById(R.id.publish_submit).performClick();
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		// the server refuses what the screens refuse: an empty body, which the client reports as an error
		Map<String, String> form = new HashMap<>();
		form.put("name", "");
		form.put("price", "20");
		assertEquals("", HttpConnectionManager.sendHttpRequest(AppEnvironmentConfig.toHost("http://203.0.113.10:81/api/AddBuy"), form));

		// all filled, no photo: posted at once, nothing uploaded
		int files = TestSupport.server.data().getJSONObject("files").size();
		// An empty phone passes where a malformed one did not, so the form can now be posted.
		fill(sell, R.id.secondhand_goods_telephone_content, "");
		sell.findViewById(R.id.publish_submit).performClick();
		AppStart.waitFor(sell::isFinishing);
		assertEquals(goods + 1, rows("goods").size());
		// The table had goods rows before, so index goods is the new row; it carries an empty
		// images array because no photo was picked.
		assertEquals(0, rows("goods").getJSONObject(goods).getJSONArray("images").size());
		assertEquals(files, TestSupport.server.data().getJSONObject("files").size());
	}

	@Test
	public void wantedListPagesByThirtyAndGoodsListShowsFirstFifteen() throws Exception {
		// Appends clones of the first buy, each with a new id and name, until the table holds 31
		// rows. That is one more than a page of 30.
		JSONArray buys = rows("buys");
		while (buys.size() < 31) {
			JSONObject b = buys.getJSONObject(0).clone();
			b.put("id", 100 + buys.size());
			b.put("name", "求购" + buys.size());
			buys.add(b);
		}
		Activity hub = hub();
		PullToRefreshListView wanted = wanted(hub);
		assertEquals(30 + 2, wanted.getAdapter().getCount());
		// Position 31 is the footer after the header and 30 rows. Clicking it fetches the next
		// page, and idleFor runs the tasks that are due within 500 ms.
		wanted.performItemClick(wanted.getmFooterView(), 31, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		AppStart.waitFor(() -> wanted.getAdapter().getCount() == 31 + 2);
		TextView hint = wanted.getmFooterView().findViewById(R.id.listview_footer_hint_textview);
		// After the page with the one remaining row, the footer still offers more; only an empty
		// fetch switches its hint to "已全部加载".
		assertEquals("加载更多", hint.getText());
		// The footer is now at position 32: the header plus 31 rows.
		wanted.performItemClick(wanted.getmFooterView(), 32, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		AppStart.waitFor(() -> hint.getText().equals("已全部加载"));
		assertEquals(31 + 2, wanted.getAdapter().getCount());

		JSONArray goods = rows("goods");
		// Adds 16 clones of goods row 2, keeping its other fields, category included, with new ids
		// and names.
		for (int i = 0; i < 16; i++) {
			JSONObject g = goods.getJSONObject(2).clone();
			g.put("id", 200 + i);
			g.put("name", "键盘" + i);
			goods.add(g);
		}
		Intent intent = new Intent(hub, FleaMarketListActivity.class).putExtra("key_goods_categorys_id", "2");
		ListView list = AppStart.start(intent).findViewById(R.id.flea_market_list);
		AppStart.waitFor(() -> list.getAdapter() != null);
		// The list shows only 15 goods, though more rows are stored.
		assertEquals(15, list.getAdapter().getCount());
	}

	@Test
	public void unknownItemShowsErrorToast() throws Exception {
		// No goods row has id 999, so loading the detail fails and the screen shows its error
		// toast.
		AppStart.start(new Intent(RuntimeEnvironment.getApplication(), FleaMarketDetailActivity.class).putExtra("key_goods_id", "999"));
		AppStart.waitFor(() -> "数据发生意外".equals(ShadowToast.getTextOfLatestToast()));
	}
}
