/*
 * Builds a bottom chat panel where the user picks emoji faces from official categories,
 * favourites, search results or a create page, and hands a chosen face to mListener when one is
 * set. Construction inflates the layout and reads the categories and paged face groups from the
 * EmojiParser singleton. For each category it builds a ViewPager of GridViews framed by two blank
 * pages, plus a row of indicator points. Callers build the search and favourite pagers later: they
 * fill searchEmojis or myEmojis, then call the matching ViewPager, Point and Data init methods in
 * that order. The shared index fields categoryCurrent, pageCurrent, searchCurrent and myCurrent
 * follow the pagers so the click listeners can map a grid position back to its face; panel and
 * keyboard changes are reported through the two listener interfaces.
 */
package com.avoscloud.leanchatlib.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.avoscloud.leanchatlib.R;
import com.avoscloud.leanchatlib.adapter.CustomFaceAdapter;
import com.avoscloud.leanchatlib.adapter.CustomIconAdapter;
import com.avoscloud.leanchatlib.adapter.MyFaceAdapter;
import com.avoscloud.leanchatlib.event.InputBottomBarChoosePicEvent;
import com.avoscloud.leanchatlib.event.InputBottomBarEvent;
import com.avoscloud.leanchatlib.utils.SoftInputUtils;
import com.avoscloud.leanchatlib.utils.ViewPagerAdapter;
import com.telvara.tatalib.a.FaceInfoCallback;
import com.telvara.tatalib.c.EmojiParser;
import com.telvara.tatalib.model.CategoryInfo;
import com.telvara.tatalib.model.FaceInfo;
import com.telvara.tatalib.model.GifAnimationDrawable;
import com.telvara.tatalib.model.MyFavorFace;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A LinearLayout whose children come from chat_input_bottom_bar_layout; both constructors run the
 * whole setup, so every view field is bound once a constructor returns.
 */
public class InputBottomBar extends LinearLayout {
  /**
   * Normal icons for the category strip, one per category; index i matches
   * emojiIndicatorResesSel[i] and emojiContainerIds[i], so all three arrays hold ten entries.
   */
  private static final Integer[] emojiIndicatorReses = new Integer[] {
		R.drawable.jinhero,R.drawable.yinhero,R.drawable.tonghero,R.drawable.gaojizhuangbei,R.drawable.teshudaoju,
		R.drawable.kaizhan, R.drawable.lianzhao, R.drawable.ko, R.drawable.wenzi, R.drawable.touxiang};
  /**
   * Selected-state icons handed to CustomIconAdapter together with the normal ones; the order must
   * stay parallel with emojiIndicatorReses.
   */
  private static final Integer[] emojiIndicatorResesSel = new Integer[] {
		  R.drawable.jinhero_sel,R.drawable.yinhero_sel,R.drawable.tonghero_sel,
		  R.drawable.gaojizhuangbei_sel,R.drawable.teshudaoju_sel,
		  R.drawable.kaizhan_sel, R.drawable.lianzhao_sel, R.drawable.ko_sel,
		  R.drawable.wenzi_sel, R.drawable.touxiang_sel
  };
  /**
   * Container view ids inside the official face layout, looked up by category index in initView();
   * a category count above ten would index past the end and throw ArrayIndexOutOfBoundsException.
   */
  private static final Integer[] emojiContainerIds = new Integer[]{R.id.anim_emoji_container0,
	  R.id.anim_emoji_container1,R.id.anim_emoji_container2,
	  R.id.anim_emoji_container3, R.id.anim_emoji_container4, R.id.anim_emoji_container5,
	  R.id.anim_emoji_container6, R.id.anim_emoji_container7, R.id.anim_emoji_container8,
	  R.id.anim_emoji_container9};
 
  private RadioGroup emojiLayoutChooseRadio;
  private View content;
  private View guideLayout;
  protected View searchEmojiLayout;
  private View myEmojiLayout;
  private View officalBtn;
  private View favorBtn;
  private View createBtn;
  private View searchBtn;
  private View createFaceBtn;
  View officalFaceLayout;
  View favorFaceLayout;
  View createFaceLayout;
  View searchFaceLayout;
  View searchKeyBtn;
  EditText contentEditText;
  View inputBarLayout;

  private LinearLayout myEmojiPointLayouts;
  private LinearLayout searchPointLayout;
  ViewPager searchEmojiVp;
  ViewPager myEmojiVps;
  /**
   * Search pager pages: a blank view, one GridView per entry of searchEmojis, then another blank
   * view; initSearchViewPager() rebuilds it.
   */
  private ArrayList<View> searchEmojiViews;
  /**
   * Indicator points parallel to searchEmojiViews, so index i in both lists stands for the same
   * pager page.
   */
  ArrayList<ImageView> searchPointViews;
  /**
   * Favourite pager pages, laid out like searchEmojiViews with a blank view at each end;
   * myEmojiPointVews runs parallel to it.
   */
  private ArrayList<View> myEmojiVews;
  ArrayList<ImageView> myEmojiPointVews;
  
  TextView animEmojiPreview;
  /**
   * Search results split into grid pages, one inner list per page; callers fill it before
   * initSearchViewPager(), and the click listeners read it through searchCurrent.
   */
  public List<List<FaceInfo>> searchEmojis;
  /**
   * Favourites split into grid pages the same way, read by the favourite click listener through
   * myCurrent.
   */
  public List<List<MyFavorFace>> myEmojis;

  /**
   * One transparent drawable shared as the selector of every grid, so pressed cells show no
   * highlight.
   */
  private Drawable selector = new ColorDrawable(Color.TRANSPARENT);
  /**
   * These five lists are filled in category order and indexed by category number, so entry i of
   * each belongs to the same category.
   */
  private ArrayList<View> emojiLayouts = new ArrayList<View>();
  private ArrayList<ViewPager> emojiVps = new ArrayList<ViewPager>();
  private ArrayList<LinearLayout> emojiPointLayouts = new ArrayList<LinearLayout>();
  private ArrayList<ArrayList<View>> emojiVews = new ArrayList<ArrayList<View>>();
  private ArrayList<ArrayList<ImageView>> emojiPointVews = new ArrayList<ArrayList<ImageView>>();
  
  /**
   * Per category, then per page, the faces of that page; this is EmojiParser's pagedGroups as read
   * at construction.
   */
  private List<List<List<FaceInfo>>> offcialLists;
  private List<CategoryInfo> categoryInfos;
  
  CustomIconAdapter checkListAdapter;
  public List<CustomFaceAdapter> searchFaceAdapters;
  public List<MyFaceAdapter> myFaceAdapters;
  /**
   * Per category, the adapters of its face pages, so the long-click listener can pass the adapter
   * of the page in view.
   */
  List<List<CustomFaceAdapter>> offcialFaceAdapters = new ArrayList<List<CustomFaceAdapter>>();
  private RecyclerView checkListView;
  public TextView tipText;
  public ImageView tipImage;
  public LinearLayout tipView;
 
  /**
   * Indexes the click listeners use to turn a grid position into a face: categoryCurrent and
   * pageCurrent for official faces, searchCurrent and myCurrent for the search and favourite
   * pagers. The page indexes count face pages only, excluding the leading blank page.
   */
  int categoryCurrent = 0;
  int pageCurrent = 0;
  int searchCurrent = 0;
  int myCurrent = 0;
  private final int MIN_INTERVAL_SEND_MESSAGE = 1000;
  // 回调Handler
  Handler handler;
  private boolean shouldShow = true;
  /**
   * Result of the latest search as set by the caller; the text watcher only reads it to pick the
   * tip image and text.
   */
  public boolean searchSucc = true;
  FaceInfoCallback mListener;
  Context mContext;
  private MoreLayoutVisibilityListener moreLayoutVisibilityListener;
  private SoftInputVisibilityListener softInputVisibilityListener;
  private List<View> layoutList;
  /**
   * Holds what showSoftInput, hideSoftInput and setIsSoftInputShowed last set, not the keyboard's
   * real state.
   */
  boolean isSoftInputShowed = false;

public InputBottomBar(Context context) {
    super(context);
    initView(context);
  }

  public InputBottomBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  /**
   * Clearing the text fires the text watcher, which hides the tip view because the length drops to
   * zero.
   */
  private void cleanContent() {
    contentEditText.getText().clear();
  }
  /**
   * 动画表情：viewpager初始化
   */
  final void initAnimData(int pos) {
    // 动画表情：设置viewpager的adapter
    emojiVps.get(pos).setAdapter(new ViewPagerAdapter(emojiVews.get(pos)));
    // 动画表情：初始显示第一张图图片
    emojiVps.get(pos).setCurrentItem(1);
    // 动画表情：当前的图片坐标重置到零点
    pageCurrent = 0;
    // Captured as finals so this listener lights the points of its own category, while pageCurrent
    // is shared by every category's pager.
    final ViewPager vp = emojiVps.get(pos);
    final ArrayList<ImageView> points = emojiPointVews.get(pos);
    // 动画表情：设置viewpager change监听
    emojiVps.get(pos).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      public void onPageSelected(int arg0) {
        // 首尾两页为空白占位页，映射到相邻的表情页
        int last = vp.getAdapter().getCount() - 1;
        if (arg0 == 0)
          arg0 = 1;
        else if (arg0 == last)
          arg0 = last - 1;
        // Example: two face pages give an adapter count of four; selecting page 3 is mapped to 2,
        // so pageCurrent becomes 1 and drawPoint lights point 2.
        pageCurrent = arg0 - 1;
        drawPoint(points, arg0);
      }

      public void onPageScrolled(int arg0, float arg1, int arg2) {
      }

      public void onPageScrollStateChanged(int arg0) {
      }
    });
  }

  /**
   * 动画表情：初始化表情点数量
   */
  final void initAnimPoint(int pos) {
    // One point per pager page, blanks included, so points and pages share indexes; the two blank
    // pages' points are hidden and point 1 starts lit to match setCurrentItem(1). Example: three
    // face pages make five points, three of them visible.
    ArrayList<ImageView> points = new ArrayList<ImageView>();
    for (int i = 0; i < emojiVews.get(pos).size(); i++) {
      ImageView point = new ImageView(mContext);
      point.setBackgroundResource(R.drawable.d1);
      LinearLayout.LayoutParams layoutParams =
          new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
              ViewGroup.LayoutParams.WRAP_CONTENT,
              ViewGroup.LayoutParams.WRAP_CONTENT));
      // Sizes and margins are raw pixels: an 8 by 8 dot with 10 pixels on each side.
      layoutParams.leftMargin = 10;
      layoutParams.rightMargin = 10;
      layoutParams.width = 8;
      layoutParams.height = 8;
      emojiPointLayouts.get(pos).addView(point, layoutParams);
      if (i == 0||i == emojiVews.get(pos).size()-1) {
    	  point.setVisibility(View.GONE);
      }
      if (i == 1) {
        point.setBackgroundResource(R.drawable.d2);
      }
      points.add(point);
    }
    // Appended rather than set by index, so categories must be processed in order 0, 1, 2 for
    // emojiPointVews.get(pos) to find this list; initEmotionPager's loop keeps that order.
    emojiPointVews.add(points);
  }

  /**
   * 动画表情：设置图片
   */
  final void initAnimViewPager(int pos) {
    // Builds the pager pages for category pos: a transparent blank view, one four-column grid per
    // face page, then another blank view. The adapters are collected separately so the long-click
    // path can reach a page's adapter.
    ArrayList<View> views = new ArrayList<View>();
    List<List<FaceInfo>> emojis = offcialLists.get(pos);
    View emptyView = new View(mContext);
    emptyView.setBackgroundColor(Color.TRANSPARENT);
    views.add(emptyView);
    List<CustomFaceAdapter> faceAdapters = new ArrayList<CustomFaceAdapter>();
    for (int i = 0; i < emojis.size(); i++) {
      GridView view = new GridView(mContext);
      CustomFaceAdapter adapter = new CustomFaceAdapter(mContext, emojis.get(i));
      view.setAdapter(adapter);
      faceAdapters.add(adapter);
      // Every official grid shares one click listener, which relies on categoryCurrent and
      // pageCurrent to find the tapped face.
      view.setOnItemClickListener(offcialItemClickListener);
      view.setNumColumns(4);
      view.setBackgroundColor(Color.TRANSPARENT);
      view.setHorizontalSpacing(1);
      view.setVerticalSpacing(0);
      view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
      view.setCacheColorHint(0);
      view.setPadding(5, 0, 5, 0);
      view.setSelector(selector);
      view.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
          LayoutParams.WRAP_CONTENT));
      view.setGravity(Gravity.CENTER);
      views.add(view);
    }
    View emptyView1 = new View(mContext);
    emptyView1.setBackgroundColor(Color.TRANSPARENT);
    views.add(emptyView1);
    // Like emojiPointVews, both lists grow by append, so this must run for categories in ascending
    // order.
    emojiVews.add(views);
    offcialFaceAdapters.add(faceAdapters);
  }

  /**
   * 动画表情：初始化各分类的viewpager
   */
  private void initEmotionPager() {
    // initView() must run first because it binds the per-category pagers and indicator rows that
    // the initializers index into. It in turn needs the face layouts that initView(Context) binds
    // before calling here.
    initView();
    // The loop runs over the paged groups, not the categories, so offcialLists may hold no more
    // groups than categoryInfos, or emojiVps.get would run past its end.
    for (int i = 0; i < offcialLists.size(); i++) {
      // Copied into a final local so each anonymous initializer keeps its own category index.
      final int category = i;
      initEmojiInitializer(new EmojiInitializer() {
        //动画表情：viewpager初始化
        public void initVP() {
          initAnimViewPager(category);
        }

        // 动画表情：point
        public void initPoint() {
          initAnimPoint(category);
        }

        // 动画表情：data
        public void initData() {
          initAnimData(category);
        }
      });
    }
  }
  //动画表情：初始化
  private void initView() {

    // Both lists start empty; callers fill them before building the search and favourite pagers.
    searchEmojis = new ArrayList<List<FaceInfo>>();
    myEmojis = new ArrayList<List<MyFavorFace>>();

    // Read once at construction, so EmojiParser's data must be loaded before this view is created.
    categoryInfos = EmojiParser.getInstance().categories;
    offcialLists = EmojiParser.getInstance().pagedGroups;

    // Binds one container, pager and indicator row per category, in category order, filling the
    // parallel lists.
    for (int i = 0; i < categoryInfos.size(); i++) {
      View mEmojiLayout =officalFaceLayout.findViewById(emojiContainerIds[i]);
      emojiLayouts.add(mEmojiLayout);
      emojiVps.add((ViewPager) mEmojiLayout.findViewById(R.id.emoji_container_vp));
      emojiPointLayouts.add((LinearLayout) mEmojiLayout.findViewById(R.id.emoji_container_indicator));
    }
    searchEmojiLayout = searchFaceLayout.findViewById(R.id.search_emoji_container);
    searchEmojiLayout.setVisibility(View.VISIBLE);
    searchEmojiVp = (ViewPager) searchEmojiLayout.findViewById(R.id.emoji_container_vp);
    searchPointLayout = (LinearLayout) searchEmojiLayout.findViewById(R.id.emoji_container_indicator);
    myEmojiLayout = favorFaceLayout.findViewById(R.id.my_emoji_container);
    myEmojiLayout.setVisibility(View.VISIBLE);
    myEmojiVps = (ViewPager) myEmojiLayout.findViewById(R.id.emoji_container_vp);
    myEmojiPointLayouts = (LinearLayout) myEmojiLayout.findViewById(R.id.emoji_container_indicator);
    // Tapping an icon in the category strip shows that category's pager and marks the icon as
    // checked in the adapter.
    checkListAdapter.setOnItemClickLitener(new MyOnItemClickLitener() {
      
      @Override
      public void onItemLongClick(View view, int position) {
        
      }
      
      @Override
      public void onItemClick(View view, int position) {
    	  setFaceCategoryVisibility(position);
    	  checkListAdapter .checkList(position, true);
          checkListAdapter.notifyDataSetChanged();
      }
    });
    
    // 默认选中第一个分类
    setFaceCategoryVisibility(0);
    
    // The strip and the pagers start on category 0, so categoryCurrent and the first icon agree.
    checkListAdapter.checkList(0, true);
    checkListAdapter.notifyDataSetChanged();
  }

	/**
	 * Inflates the layout into this bar and binds the views. Order matters:
	 * setEditTextChangeListener() needs contentEditText, and initEmotionPager() needs the face
	 * layouts bound above it.
	 */
	private void initView(Context context) {
    mContext = context;
    View.inflate(context, R.layout.chat_input_bottom_bar_layout, this);
	
	checkListView = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
    
    //添加基本的数据适配器
    LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext);
    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    checkListView.setLayoutManager(linearLayoutManager);
    // Arrays.asList wraps the static arrays as fixed-size lists backed by them.
    List<Integer> originalList= Arrays.asList(emojiIndicatorReses);
    List<Integer> seletList= Arrays.asList(emojiIndicatorResesSel);
    checkListAdapter = new CustomIconAdapter(mContext, originalList,seletList);
    checkListView.setAdapter(checkListAdapter);
    officalBtn = findViewById(R.id.input_bar_btn_offcial);
    favorBtn = findViewById(R.id.input_bar_btn_favor);
    createBtn = findViewById(R.id.input_bar_btn_create);
    searchBtn = findViewById(R.id.input_bar_btn_search);
    
    contentEditText = (EditText) findViewById(R.id.input_bar_et_emotion);
    searchKeyBtn = findViewById(R.id.input_bar_btn_send_text);
    
    tipText = (TextView) findViewById(R.id.searchTipText);
    tipImage = (ImageView) findViewById(R.id.searchTipImage);
    tipView = (LinearLayout) findViewById(R.id.searchTipView);
    
    content = findViewById(R.id.chat_bottom_layout_content);
    // The panel content starts hidden; setMoreLayoutVisibility or setContentVisibility opens it.
    content.setVisibility(View.GONE);

    guideLayout = findViewById(R.id.guideLayout);
    officalFaceLayout = findViewById(R.id.input_bar_layout_offical);
    favorFaceLayout = findViewById(R.id.input_bar_layout_favor);
    createFaceLayout = findViewById(R.id.input_bar_layout_create);
    searchFaceLayout = findViewById(R.id.input_bar_layout_search);
    // The four panels that setContentVisibility switches between; inputBarLayout is not in this
    // list, so that method leaves it as it is.
    layoutList = Arrays.asList(officalFaceLayout, favorFaceLayout, searchFaceLayout, createFaceLayout);
    inputBarLayout = findViewById(R.id.search_bar_layout_input);
    officalFaceLayout.setVisibility(View.GONE);
    favorFaceLayout.setVisibility(View.GONE);
    createFaceLayout.setVisibility(View.GONE);
    searchFaceLayout.setVisibility(View.GONE);
    inputBarLayout.setVisibility(View.GONE);
    createFaceBtn = findViewById(R.id.select_from_gallery);
    setEditTextChangeListener();
    // 表情
    initEmotionPager();
    // 初始化radiobutton
    emojiLayoutChooseRadio = (RadioGroup) guideLayout.findViewById(R.id.guideBar);
    // Each checked button shows exactly one panel; only the search case also shows the search
    // input bar, and any other id falls back to the create panel.
    emojiLayoutChooseRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

    	@Override
    	public void onCheckedChanged(RadioGroup group, int checkedId) {
    		switch (checkedId) {
    		case R.id.input_bar_btn_favor:
    			officalFaceLayout.setVisibility(View.GONE);
    			favorFaceLayout.setVisibility(View.VISIBLE);
    			createFaceLayout.setVisibility(View.GONE);
    			searchFaceLayout.setVisibility(View.GONE);
    			inputBarLayout.setVisibility(View.GONE);
    			break;
    		case R.id.input_bar_btn_offcial:
    			officalFaceLayout.setVisibility(View.VISIBLE);
    			favorFaceLayout.setVisibility(View.GONE);
    			createFaceLayout.setVisibility(View.GONE);
    			searchFaceLayout.setVisibility(View.GONE);
    			inputBarLayout.setVisibility(View.GONE);
    			break;
    		case R.id.input_bar_btn_create:
    			officalFaceLayout.setVisibility(View.GONE);
    			favorFaceLayout.setVisibility(View.GONE);
    			createFaceLayout.setVisibility(View.VISIBLE);
    			searchFaceLayout.setVisibility(View.GONE);
    			inputBarLayout.setVisibility(View.GONE);
    			break;
    		case R.id.input_bar_btn_search:
    			officalFaceLayout.setVisibility(View.GONE);
    			favorFaceLayout.setVisibility(View.GONE);
    			createFaceLayout.setVisibility(View.GONE);
    			searchFaceLayout.setVisibility(View.VISIBLE);
    			inputBarLayout.setVisibility(View.VISIBLE);
    			break;
    		default:
    			officalFaceLayout.setVisibility(View.GONE);
    			favorFaceLayout.setVisibility(View.GONE);
    			createFaceLayout.setVisibility(View.VISIBLE);
    			searchFaceLayout.setVisibility(View.GONE);
    			inputBarLayout.setVisibility(View.GONE);
    			break;
    		}
    	}
      });
    // Checking the official button fires the listener above, so the bar opens on the official
    // faces.
    emojiLayoutChooseRadio.check(R.id.input_bar_btn_offcial);

    officalBtn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
    	officalFaceLayout.setVisibility(View.VISIBLE);
    	favorFaceLayout.setVisibility(View.GONE);
    	createFaceLayout.setVisibility(View.GONE);
    	searchFaceLayout.setVisibility(View.GONE);
    	inputBarLayout.setVisibility(View.GONE);
      }
    });
    favorBtn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
    	officalFaceLayout.setVisibility(View.GONE);
    	favorFaceLayout.setVisibility(View.VISIBLE);
    	createFaceLayout.setVisibility(View.GONE);
    	searchFaceLayout.setVisibility(View.GONE);
    	inputBarLayout.setVisibility(View.GONE);
    	// Besides switching panels, the favourite button posts an InputBottomBarEvent with a null
    	// payload on the default EventBus for its subscribers.
    	EventBus.getDefault().post(new InputBottomBarEvent(InputBottomBarEvent.INPUTBOTTOMBAR_FAVOR_ACTION, null));
      }
    });
    createBtn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
    	officalFaceLayout.setVisibility(View.GONE);
    	favorFaceLayout.setVisibility(View.GONE);
    	searchFaceLayout.setVisibility(View.GONE);
    	createFaceLayout.setVisibility(View.VISIBLE);
    	inputBarLayout.setVisibility(View.GONE);
      }
    });
    searchBtn.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
      	officalFaceLayout.setVisibility(View.GONE);
      	favorFaceLayout.setVisibility(View.GONE);
      	searchFaceLayout.setVisibility(View.VISIBLE);
      	createFaceLayout.setVisibility(View.GONE);
      	inputBarLayout.setVisibility(View.VISIBLE);
        }
      });

    //自定义文字点击
    contentEditText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
    	// Tapping the text field hides every face panel and the search bar, then focuses the field
    	// and raises the keyboard through showTextLayout().
    	officalFaceLayout.setVisibility(View.GONE);
      	favorFaceLayout.setVisibility(View.GONE);
      	createFaceLayout.setVisibility(View.GONE);
      	searchFaceLayout.setVisibility(View.GONE);
      	inputBarLayout.setVisibility(View.GONE);
        shouldShow = true;
        showTextLayout();
      }
    });
    
    searchKeyBtn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The send button only clears the field; through the text watcher this also hides the
        // search tip.
        cleanContent();

      }
    });
    
    createFaceBtn.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Posts an InputBottomBarChoosePicEvent with code 101 on the default EventBus; picking
			// the picture is left to subscribers of that event.
			EventBus.getDefault().post(new InputBottomBarChoosePicEvent(101));
		}
	});
  }
  
  private void setEditTextChangeListener() {
	contentEditText.addTextChangedListener(new TextWatcher() {
	      @Override
	      public void afterTextChanged(Editable s) {
	    	  // Runs after every edit. Non-empty text shows the tip view and asks mListener to
	    	  // search for the whole current text, so each keystroke issues a new request.
	    	  if(contentEditText.getText().length()>0) {
	    		  // searchSucc is read before requestService runs, so the tip reflects the
	    		  // previous search, not the one just requested.
	    		  if(!searchSucc) {
	    			  tipImage.setImageResource(R.drawable.search_tip_img_nonmatch);
	    			  tipText.setText("暂未找到相关表情");
	    		  } else{
	    			  tipImage.setImageResource(R.drawable.search_tip_img_default);
	    			  tipText.setText("开始搜索");
	    		  }
	    		  tipView.setVisibility(View.VISIBLE);
	    		  if(mListener != null)mListener.requestService(contentEditText.getText().toString());
	    	  } else {
	    		  tipView.setVisibility(View.GONE);
	    	  }
	      }
	      @Override
	      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	      }
	      @Override
	      public void onTextChanged(CharSequence s, int start, int before, int count) {
	    	 
	      }
	    });
}

  /**
   * Hides the field and the keyboard; hideSoftInput() also clears isSoftInputShowed and tells the
   * listener.
   */
  private void hideTextLayout() {
    contentEditText.setVisibility(View.GONE);
    hideSoftInput();
  }

  /**
   * Shows the field and the send button, focuses the field, then raises the keyboard and sets
   * isSoftInputShowed through showSoftInput().
   */
  final void showTextLayout() {
    contentEditText.setVisibility(View.VISIBLE);
    searchKeyBtn.setVisibility(View.VISIBLE); 
    
    contentEditText.requestFocus();
    showSoftInput();
  }
  
  private void showTextLayoutWithoutSoftInput() {
	  contentEditText.setVisibility(View.VISIBLE);
	  // Unlike showTextLayout(), the send button appears only when the field already holds text,
	  // and the keyboard is left as it is.
	  searchKeyBtn.setVisibility(contentEditText.getText().length() > 0 ? View.VISIBLE : View.GONE);	  
	  contentEditText.requestFocus();
  }
  
  /**
   * Appends one four-column favourite grid page. myEmojiVews and myFaceAdapters must already
   * exist; initMyViewPager() creates them before calling this in a loop.
   */
  public void addMyFace(List<MyFavorFace> emoji) {
	  GridView view = new GridView(mContext);
	  
	  MyFaceAdapter adapter = new MyFaceAdapter(mContext, emoji);
	  view.setAdapter(adapter);
	  myFaceAdapters.add(adapter);
	  // All favourite grids share myFaceClickListener, which finds the face through myCurrent.
	  view.setOnItemClickListener(myFaceClickListener);
	  view.setNumColumns(4);
	  view.setBackgroundColor(Color.TRANSPARENT);
	  view.setHorizontalSpacing(1);
	  view.setVerticalSpacing(1);
	  view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
	  view.setCacheColorHint(0);
	  view.setPadding(5, 0, 5, 0);
	  view.setSelector(selector);
	  view.setLayoutParams(new LayoutParams(
	      LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	  view.setGravity(Gravity.CENTER);
	  myEmojiVews.add(view);
	}

  /**
   * Appends one search result grid page. searchEmojiViews and searchFaceAdapters must already
   * exist; initSearchViewPager() creates them first.
   */
  public void addSearchFace(List<FaceInfo> emoji) {
	  GridView view = new GridView(mContext);
	  
	  CustomFaceAdapter adapter = new CustomFaceAdapter(mContext, emoji);
	  view.setAdapter(adapter);
	  searchFaceAdapters.add(adapter);
	  view.setOnItemClickListener(customFaceClickListener);
	  view.setNumColumns(4);
	  view.setBackgroundColor(Color.TRANSPARENT);
	  view.setHorizontalSpacing(1);
	  view.setVerticalSpacing(1);
	  view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
	  view.setCacheColorHint(0);
	  view.setPadding(5, 0, 5, 0);
	  view.setSelector(selector);
	  view.setLayoutParams(new LayoutParams(
	      LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	  view.setGravity(Gravity.CENTER);
	  searchEmojiViews.add(view);
	}

  /**
   * Hides the panel content, reporting the change through setMoreLayoutVisibility, and hides the
   * keyboard only when the flag says it is shown.
   */
  public void closePanel() {
    setMoreLayoutVisibility(View.GONE);
    if (isSoftInputShowed()) {
      hideSoftInput();
    }
  }

  /**
   * Lights the point whose index equals the pager page and dims the rest; index 0 is skipped
   * because it belongs to the hidden leading blank page. Example: hIndex 2 with five points gives
   * d2 to point 2 and d1 to points 1, 3 and 4.
   */
  public void drawPoint(ArrayList<ImageView> points, int hIndex) {
    int count = points.size();
    for (int i = 1; i < count; i++) {
      if (hIndex == i) {
        points.get(i).setBackgroundResource(R.drawable.d2);
      } else {
        points.get(i).setBackgroundResource(R.drawable.d1);
      }
    }
  }

  public void hideMoreLayout() {
    setMoreLayoutVisibility(View.GONE);
  }

  /**
   * Tells the listener and clears the flag every time, even if the keyboard was not shown.
   */
  public void hideSoftInput() {
    SoftInputUtils.hideSoftInput(getContext(), contentEditText);
    if (softInputVisibilityListener != null) {
      softInputVisibilityListener.onSoftInputHide();
    }
    isSoftInputShowed = false;
  }

  /**
   * The order matters: points are built from the pages initVP creates, and initData reads both the
   * pages and the points.
   */
  public void initEmojiInitializer(EmojiInitializer initializer) {
    initializer.initVP();
    initializer.initPoint();
    initializer.initData();
  }
 
  /**
   * Call after initMyViewPager() and initMyFacePoint(), since this wraps myEmojiVews and lights
   * myEmojiPointVews. The pager opens on page 1, the first favourite page, with myCurrent 0.
   */
  public void initMyFaceData() {
	  
	  myEmojiVps.setAdapter(new ViewPagerAdapter(myEmojiVews));
	  myEmojiVps.setCurrentItem(1);
	  myCurrent = 0;
	  myEmojiVps.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	      public void onPageSelected(int arg0) {
	    	// Only the leading blank page is remapped, and only when a favourite page exists.
	    	// Example: two favourite pages give a count of four, and selecting 0 becomes 1 with
	    	// myCurrent 0. With no pages the count is two, page 0 stays 0, and myCurrent becomes
	    	// -1.
	    	if(arg0==0&&myEmojiVps.getAdapter().getCount()>2) arg0 = 1;
	    	myCurrent = arg0-1;
	    	drawPoint(myEmojiPointVews, arg0);
	      }

	      public void onPageScrolled(int arg0, float arg1, int arg2) {
	      }

	      public void onPageScrollStateChanged(int arg0) {
	      }
	    });
  }
  
  public void initMyFacePoint() {
	  
	  // Rebuilt from scratch: the list is replaced and the old dots removed, so this can run again
	  // after the favourites change. As in the official rows, the first and last dots are hidden
	  // and dot 1 starts lit.
	  myEmojiPointVews = new ArrayList<ImageView>();
	  myEmojiPointLayouts.removeAllViews();
	  for (int i = 0; i < myEmojiVews.size(); i++) {
	    ImageView point = new ImageView(mContext);
	    point.setBackgroundResource(R.drawable.d1);
	    LinearLayout.LayoutParams layoutParams =
	        new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
	            ViewGroup.LayoutParams.WRAP_CONTENT,
	            ViewGroup.LayoutParams.WRAP_CONTENT));
	    layoutParams.leftMargin = 10;
	    layoutParams.rightMargin = 10;
	    layoutParams.width = 8;
	    layoutParams.height = 8;
	    myEmojiPointLayouts.addView(point, layoutParams);
	    if (i == 0||i ==myEmojiVews.size()-1) {
	    	  point.setVisibility(View.GONE);
	      }
	    if (i == 1) {
	      point.setBackgroundResource(R.drawable.d2);
	    }
	    myEmojiPointVews.add(point);
	  }
  }
  
  /**
   * Rebuilds the favourite pages from myEmojis, with a blank view at each end and a fresh adapter
   * list; run it before initMyFacePoint() and initMyFaceData().
   */
  public void initMyViewPager() {
		myEmojiVews = new ArrayList<View>();
		  View emptyView = new View(mContext);
		  emptyView.setBackgroundColor(Color.TRANSPARENT);
		  myEmojiVews.add(emptyView);
	  myFaceAdapters = new ArrayList<MyFaceAdapter>();
	  
	  
	  for(int i=0;i<myEmojis.size();i++){
			  addMyFace(myEmojis.get(i));
	  }
	  
	  View emptyView1 = new View(mContext);
	  emptyView1.setBackgroundColor(Color.TRANSPARENT);
	  myEmojiVews.add(emptyView1);
	  
  }
  
  /**
   * Mirrors initMyFaceData() for the search pager and needs initSearchViewPager() and
   * initSearchPoint() to have run.
   */
  public void initSearchData() {
	searchEmojiVp.setAdapter(new ViewPagerAdapter(searchEmojiViews));
	searchEmojiVp.setCurrentItem(1);
	searchCurrent = 0;
	searchEmojiVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	      public void onPageSelected(int arg0) {
	    	// As with favourites, only the leading blank page is remapped; with no result pages,
	    	// searchCurrent becomes -1.
	    	if(arg0==0&&searchEmojiVp.getAdapter().getCount()>2) arg0 = 1;
	    	searchCurrent = arg0-1;
	    	drawPoint(searchPointViews, arg0);
	      }

	      public void onPageScrolled(int arg0, float arg1, int arg2) {
	      }

	      public void onPageScrollStateChanged(int arg0) {
	      }
	    });
  }
  
  /**
   * Rebuilds the search dots to match searchEmojiViews, one per page, hiding both blank ends and
   * lighting dot 1.
   */
  public void initSearchPoint() {
	searchPointViews = new ArrayList<ImageView>();
	searchPointLayout.removeAllViews();
	for (int i = 0; i < searchEmojiViews.size(); i++) {
	    ImageView point = new ImageView(mContext);
	    point.setBackgroundResource(R.drawable.d1);
	    LinearLayout.LayoutParams layoutParams =
	        new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
	            ViewGroup.LayoutParams.WRAP_CONTENT,
	            ViewGroup.LayoutParams.WRAP_CONTENT));
	    layoutParams.leftMargin = 10;
	    layoutParams.rightMargin = 10;
	    layoutParams.width = 8;
	    layoutParams.height = 8;
	    searchPointLayout.addView(point, layoutParams);
	    if (i == 0||i == searchEmojiViews.size()-1) {
	    	  point.setVisibility(View.GONE);
	      }
	    if (i == 1) {
	      point.setBackgroundResource(R.drawable.d2);
	    }
	    searchPointViews.add(point);
	  }
  }
  
  /**
   * Rebuilds the search pages from searchEmojis, blank view first and last, with a fresh adapter
   * list that customFaceLongClickListener indexes by searchCurrent.
   */
  public void initSearchViewPager() {
	  searchEmojiViews = new ArrayList<View>(); 
	  View emptyView = new View(mContext);
	  emptyView.setBackgroundColor(Color.TRANSPARENT);
	  searchEmojiViews.add(emptyView);
	  searchFaceAdapters = new ArrayList<CustomFaceAdapter>();
	  for(int i=0;i<searchEmojis.size();i++){
			  addSearchFace(searchEmojis.get(i));
	  }
	  View emptyView1 = new View(mContext);
	  emptyView1.setBackgroundColor(Color.TRANSPARENT);
	  searchEmojiViews.add(emptyView1);
	  
  }

  /**
   * This and isPanelOpened() give the same answer: whether the panel content is visible.
   */
  public boolean isMoreLayoutVisible() {
    return content.getVisibility() == View.VISIBLE;
  }

  public boolean isPanelOpened() {
    return content.getVisibility() == View.VISIBLE;
  }

  public boolean isSoftInputShowed() {
    return isSoftInputShowed;
  }
  
  /**
   * The touch listeners use this preview view, and they post to this handler on release while the
   * preview is visible.
   */
  public void setAnimEmojiPreview (TextView preview,Handler h) {
	this.animEmojiPreview = preview;
    this.handler = h;
  }

  /**
   * Sets the panel content's visibility, hides all four face panels, then gives only layout the
   * requested visibility; a layout outside layoutList leaves all four hidden. The more-layout
   * listener is not called here.
   */
  public void setContentVisibility(View layout, int visibility) {
    content.setVisibility(visibility);
    for (View view : layoutList) {
      view.setVisibility(View.GONE);
    }
    if (layoutList.contains(layout)) {
      layout.setVisibility(visibility);
    }
  }

  // 表情选择布局显示与否
  public void setFaceCategoryVisibility(int categoryID) {
	  // Sets pageCurrent to the page the chosen category's pager still shows, so a tap looks up a
	  // face of that page. An id outside the range hides every category and leaves
	  // categoryCurrent unchanged.
	  for(int i=0;i<emojiLayouts.size();i++){
		  View emojiLayout = emojiLayouts.get(i);
		  if(i == categoryID){
			  emojiLayout.setVisibility(View.VISIBLE);
			  categoryCurrent = i;
			  // Example: a pager showing item 3 gives pageCurrent 2; one still on blank item 0
			  // gives 0 rather than -1.
			  pageCurrent = Math.max(emojiVps.get(i).getCurrentItem() - 1, 0);
		  }else{
			  if(emojiLayout.getVisibility() == View.VISIBLE)emojiLayout.setVisibility(View.GONE);
		  }
	  }
  }
  public void setIsSoftInputShowed(boolean isSoftInputShowed) {
    this.isSoftInputShowed = isSoftInputShowed;
  }

  /**
   * The listener fires only on a real change, so the comparison must happen before content is
   * updated; any value other than VISIBLE, INVISIBLE included, counts as a hide.
   */
  public void setMoreLayoutVisibility(int visibility) {
    if (moreLayoutVisibilityListener != null
        && visibility != content.getVisibility()) {

      if (visibility == View.VISIBLE) {
        moreLayoutVisibilityListener.onMoreLayoutShow();
      } else {
        moreLayoutVisibilityListener.onMoreLayoutHide();
      }
    }
    content.setVisibility(visibility);
  }

  public void setMoreLayoutVisibilityListener(
      MoreLayoutVisibilityListener moreLayoutVisibilityListener) {
    this.moreLayoutVisibilityListener = moreLayoutVisibilityListener;
  }

  public void setSoftInputVisibilityListener(
      SoftInputVisibilityListener softInputVisibilityListener) {
    this.softInputVisibilityListener = softInputVisibilityListener;
  }

  /**
   * Tells the listener and then sets the flag, whatever the keyboard actually does.
   */
  public void showSoftInput() {
    SoftInputUtils.showSoftInput(getContext(), contentEditText);
    if (softInputVisibilityListener != null) {
      softInputVisibilityListener.onSoftInputtShow();
    }
    isSoftInputShowed = true;
  }
  
  /**
   * 查看动画表情监听
   */
  private View.OnTouchListener animOnTouchListener = new View.OnTouchListener(){
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Down, move and outside events show a preview of the touched cell's image; up, cancel and
        // any other action post to the handler. Returning true consumes every event, so the
        // touched view's own click handling does not run for this touch.
        switch (event.getAction()) {
          case MotionEvent.ACTION_OUTSIDE:
          case MotionEvent.ACTION_DOWN:
          case MotionEvent.ACTION_MOVE: {
              // 弹出动画表情预览
              if (v instanceof ImageView && v.getTag() instanceof Drawable && animEmojiPreview != null) {
                // A new drawable from the tag's constant state gives the preview its own instance,
                // with bounds set to its intrinsic size.
                Drawable drawable = ((Drawable) v.getTag()).getConstantState().newDrawable();
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                animEmojiPreview.setBackgroundColor(Color.TRANSPARENT);
                animEmojiPreview.setCompoundDrawables(null, null, null, null);
                animEmojiPreview.setCompoundDrawables(null, drawable, null, null);
                animEmojiPreview.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                // Example: a 60-pixel cell gives a 240-pixel preview with 30 pixels of bottom
                // padding, so the image sits at the bottom, centred horizontally.
                animEmojiPreview.setHeight(v.getHeight() * 4);
                animEmojiPreview.setPadding(0, 0, 0, v.getHeight() / 2);
                animEmojiPreview.setVisibility(View.VISIBLE);
              }
            }
            break;
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL: {
              // 隐藏动画表情预览
              if (animEmojiPreview != null && animEmojiPreview.getVisibility() == View.VISIBLE)
                handler.sendEmptyMessageDelayed(3, 0);
            }
            break;
          default:
          // Any other action is treated like a release.
          if (animEmojiPreview != null && animEmojiPreview.getVisibility() == View.VISIBLE)
          handler.sendEmptyMessageDelayed(3, 0);
          break;
        }
        return true;
      }
    };
    
    /**
     * Sends the tapped official face. A null cell or a face with empty text is ignored; otherwise
     * the cell's image is copied and paired with the FaceInfo found through categoryCurrent,
     * pageCurrent and position.
     */
    private AdapterView.OnItemClickListener offcialItemClickListener = new AdapterView.OnItemClickListener() {
        //动画表情 点击事件
        public void onItemClick(AdapterView<?> adapterView, View view,
            int position, long id) {
          // getItemAtPosition must return a FaceInfo here, or the cast throws ClassCastException.
          if (view == null || TextUtils.isEmpty(((FaceInfo) adapterView.getItemAtPosition(position)).getText())) //判断参数合法性
            return;	  

          // The cell's image is sent. A GIF image is replaced by a fresh
          // instance, built from the live bitmap or else from the raw bytes in a stopped state. If
          // neither exists, the original drawable is sent.
          Drawable faceDrawable = ((ImageView) view.findViewById(R.id.item_custom_face_img)).getDrawable();
          if(faceDrawable instanceof GifAnimationDrawable) {
              GifAnimationDrawable drawable = ((GifAnimationDrawable)faceDrawable);
              Bitmap bmp = drawable.getBmp();
              if (bmp != null && !bmp.isRecycled()) {
                faceDrawable = new GifAnimationDrawable(bmp, drawable.getGifWidth(),
                    drawable.getGifHeight());
              } else {
                byte[] gifByte = drawable.getGifByte();
                if (gifByte != null) {
                  GifAnimationDrawable tmpDrawable = new GifAnimationDrawable(
                      gifByte, mContext);
                  tmpDrawable.setIsStop(true);
                  faceDrawable = tmpDrawable;
                }
              }
            }
          // position indexes the current page, so pageCurrent must match the pager in view; the
          // page listener and setFaceCategoryVisibility keep it in step.
          FaceInfo faceInfo = offcialLists.get(categoryCurrent).get(pageCurrent).get(position);
          if(mListener != null)mListener.sendEmojMsg(true,faceDrawable, faceInfo);
        }

	  };
	  
	  /**
	   * For a GIF tag whose bitmap is recycled, the bitmap reference is dropped before mListener
	   * is shown the current page's adapter and the pressed face. Returning true marks the long
	   * press as handled.
	   */
	  private AdapterView.OnItemLongClickListener offcialItemLongClickListener = new AdapterView.OnItemLongClickListener() {
	    @Override
	    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) { 
	    	 if (view == null)
	    	 return false; 
			Drawable tag = (Drawable) view.getTag();
	    	if(tag!=null&&tag instanceof GifAnimationDrawable&&((GifAnimationDrawable) tag).getBmp().isRecycled())((GifAnimationDrawable) tag).setBmp(null);
			if(mListener != null)mListener.showFaceView(offcialFaceAdapters.get(categoryCurrent).get(pageCurrent),
			                                            offcialLists.get(categoryCurrent).get(pageCurrent).get(i));
				return true;
			}
	  };
	  
	  /**
	   * Collects the GIF copies sent from the favourite grid.
	   */
	  ArrayList<GifAnimationDrawable> toRecycledGifs = new ArrayList<GifAnimationDrawable>();
	
	  /**
	   * Sends a favourite face. It copies the cell's GIF as the official listener does, records
	   * the copy in toRecycledGifs, recycles the favourite's own GIF drawable, and sends a
	   * FaceInfo built from the favourite's text and URL.
	   */
	  private AdapterView.OnItemClickListener myFaceClickListener = new AdapterView.OnItemClickListener() {
	//gif表情 点击事件
	      public void onItemClick(AdapterView<?> adapterView, View view,
	          int position, long id) {
	    	  
	          if (view == null || view.getTag() == null) //判断参数合法性
	          return;
	           Drawable faceDrawable = ((ImageView) view.findViewById(R.id.item_custom_face_img)).getDrawable();
	           if(faceDrawable instanceof GifAnimationDrawable) {
	              GifAnimationDrawable drawable = ((GifAnimationDrawable)faceDrawable);
	              Bitmap bmp = drawable.getBmp();
	              if (bmp != null && !bmp.isRecycled()) {
	                faceDrawable = new GifAnimationDrawable(bmp, drawable.getGifWidth(),
	                    drawable.getGifHeight());
	              } else {
	                byte[] gifByte = drawable.getGifByte();
	                if (gifByte != null) {
	                  GifAnimationDrawable tmpDrawable = new GifAnimationDrawable(gifByte, mContext);
	                  tmpDrawable.setIsStop(true);
	                  faceDrawable = tmpDrawable;
	                }
	              }
	            }
	           if (faceDrawable instanceof GifAnimationDrawable)
	               toRecycledGifs.add((GifAnimationDrawable)faceDrawable);
	           // The favourite is found through myCurrent for the page and position within it.
	           Drawable myGif = myEmojis.get(myCurrent).get(position).getDrawable();
	           if (myGif != null && myGif instanceof GifAnimationDrawable)
	               ((GifAnimationDrawable)myGif).recycle(); //回收此bitmap
	           if(mListener != null)mListener.sendEmojMsg(false,faceDrawable,
	               new FaceInfo(myEmojis.get(myCurrent).get(position).getText(), false,
	            		   myEmojis.get(myCurrent).get(position).getFaceUrl(), false, "123", 28, 30));

	      	} 
	    };
  
	  /**
	   * Sends a search result face. It copies the cell's image as the other listeners do, recycles
	   * the result's own GIF drawable, and passes the result's FaceInfo unchanged.
	   */
	  private AdapterView.OnItemClickListener customFaceClickListener = new AdapterView.OnItemClickListener() {
	//gif表情 点击事件
	      public void onItemClick(AdapterView<?> adapterView, View view,
	          int position, long id) {
	        if (view == null || view.getTag() == null) //判断参数合法性
	          return;
	        Drawable faceDrawable = ((ImageView) view.findViewById(R.id.item_custom_face_img)).getDrawable();
	        if(faceDrawable instanceof GifAnimationDrawable) {
	            GifAnimationDrawable drawable = ((GifAnimationDrawable)faceDrawable);
	            Bitmap bmp = drawable.getBmp();
	            if (bmp != null && !bmp.isRecycled()) {
	              faceDrawable = new GifAnimationDrawable(bmp, drawable.getGifWidth(),
	                  drawable.getGifHeight());
	            } else {
	              byte[] gifByte = drawable.getGifByte();
	              if (gifByte != null) {
	                GifAnimationDrawable tmpDrawable = new GifAnimationDrawable(gifByte, mContext);
	                tmpDrawable.setIsStop(true);
	                faceDrawable = tmpDrawable;
	              }
	            }
	          }
	        // searchCurrent picks the result page and position picks the face within it.
	        Drawable otherGif = searchEmojis.get(searchCurrent).get(position).getDrawable();
	        if (otherGif != null && otherGif instanceof GifAnimationDrawable)
	        	((GifAnimationDrawable)otherGif).recycle(); //回收此bitmap
	        if(mListener != null)mListener.sendEmojMsg(true,faceDrawable,
	                                                   searchEmojis.get(searchCurrent).get(position));

	      }
	    };
	    
	  /**
	   * Mirrors the official long-click listener for search results, using searchCurrent to pick
	   * both the adapter and the face.
	   */
	  private AdapterView.OnItemLongClickListener customFaceLongClickListener = new AdapterView.OnItemLongClickListener() {
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
				int arg2, long arg3) {
			 if (arg1 == null)
				  return false;
			 Drawable tag =  (Drawable) arg1.getTag();
			if(tag!=null&&tag instanceof GifAnimationDrawable&&((GifAnimationDrawable)tag).getBmp().isRecycled())((GifAnimationDrawable)tag).setBmp(null);
			if(mListener != null)mListener.showFaceView(searchFaceAdapters.get(searchCurrent), 
                                                        searchEmojis.get(searchCurrent).get(arg2));
			return true;
		}
	};
    
	  /**
	 * 长按gif表情 弹出
	 */
    private View.OnTouchListener customFaceTouchListener = new View.OnTouchListener(){
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Same behaviour as animOnTouchListener: show the preview while the finger is down, post
        // to the handler on any other action, and consume every event.
        switch (event.getAction()) {
          case MotionEvent.ACTION_OUTSIDE:
          case MotionEvent.ACTION_DOWN:
          case MotionEvent.ACTION_MOVE: {
              // 弹出动画表情预览
              if (v instanceof ImageView && v.getTag() instanceof Drawable && animEmojiPreview != null) {
                Drawable drawable = ((Drawable) v.getTag()).getConstantState().newDrawable();
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                animEmojiPreview.setBackgroundColor(Color.TRANSPARENT);
                animEmojiPreview.setCompoundDrawables(null, null, null, null);
                animEmojiPreview.setCompoundDrawables(null, drawable, null, null);
                animEmojiPreview.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                animEmojiPreview.setHeight(v.getHeight() * 4);
                animEmojiPreview.setPadding(0, 0, 0, v.getHeight() / 2);
                animEmojiPreview.setVisibility(View.VISIBLE);
              }
            }
            break;
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL: {
	          // 隐藏动画表情预览
	          if (animEmojiPreview != null && animEmojiPreview.getVisibility() == View.VISIBLE)
	            handler.sendEmptyMessageDelayed(3, 0);
            }
            break;
          default:
          if (animEmojiPreview != null && animEmojiPreview.getVisibility() == View.VISIBLE)
          handler.sendEmptyMessageDelayed(3, 0);
            break;
        }
        return true;
      }
    };

  /**
   * The three setup steps for one category; initEmojiInitializer() runs them as initVP, initPoint,
   * initData, which differs from the order declared here.
   */
  public static interface EmojiInitializer {
    public abstract void initData();

    public abstract void initPoint();

    public abstract void initVP();
  }
  /**
   * Told by setMoreLayoutVisibility() only when the panel content actually changes visibility.
   */
  public static interface MoreLayoutVisibilityListener {
    public void onMoreLayoutHide();

    public void onMoreLayoutShow();
  }
  /**
   * Told by showSoftInput() and hideSoftInput() every time they run.
   */
  public static interface SoftInputVisibilityListener {
    public void onSoftInputHide();

    public void onSoftInputtShow();
  }
}
