/*
 * Auto-rotating image banner that can hold one ad slot. setImages builds a list of item views,
 * plus an optional AdViewHolder, with one indicator dot per real slot. A ViewPager shows that list
 * through an adapter that reports a huge page count and maps each page back onto the list by
 * modulo. A static Handler posts message 1 every 5000 ms to advance one page while autoPlaying is
 * true, and touch, attach, visibility and focus changes stop or restart it. Page selection updates
 * the dots and reports each slot once to exposedListener; a dislike on the ad removes its slot.
 */
package com.lanrera.zxbook.book.choiceness;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.ad.AdListener;
import com.lanrera.zxbook.common.ad.AdManager;
import com.lanrera.zxbook.common.ad.AdSlot;
import com.lanrera.zxbook.common.ad.AdViewHolder;
import com.lanrera.zxbook.common.ad.AdWrapper;
import com.lanrera.zxbook.common.image.ImageLoader;
import com.lanrera.zxbook.common.log.Logger;
import com.lanrera.zxbook.common.stats.StatsUtils;
import com.lanrera.zxbook.common.utils.DisplayUtils;
import com.lanrera.zxbook.common.utils.device.DeviceUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BannerView extends FrameLayout {

	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private OnBannerItemClickListener itemClickListener;
	private BannerHandler handler;
	private boolean autoPlaying;
	/**
	 * Holds ImageViews and at most one AdViewHolder per half. When looping is true the second half
	 * repeats the first, so the real slot count is items.size() / 2.
	 */
	private List<Object> items;
	private ViewPagerScroller scroller;
	private boolean looping;
	/**
	 * Lets initHandler create a handler only once, until release sets it back to true.
	 */
	private boolean handlerNeeded = true;
	/**
	 * Slot indexes already reported to exposedListener; each setImages call resets it.
	 */
	private List<Integer> exposedPositions;
	private BannerItemClickListener exposedListener;
	/**
	 * Ad slot among the indicator slots, or -1 for none. Slots after it are shifted down by one
	 * before they reach either listener.
	 */
	private int adPosition = -1;
	private AdWrapper ad;

	public BannerView(Context context) {
		super(context);
		initView(context, null);
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs);
	}

	public void setExposedListener(BannerItemClickListener listener) {
		this.exposedListener = listener;
	}

	public void setAdPosition(int position) {
		this.adPosition = position;
	}

	public void setAd(AdWrapper ad) {
		this.ad = ad;
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initView(Context context, AttributeSet attrs) {
		View view = LayoutInflater.from(context).inflate(R.layout.banner_view_layout, this, false);
		View container = view.findViewById(R.id.banner_container);
		int width = DisplayUtils.getScreenWidth(context);
		ViewGroup.LayoutParams params = container.getLayoutParams();
		params.width = width;
		//根据屏幕宽度，计算出banner高度
		params.height = (int) (width * 0.4278F);
		container.setLayoutParams(params);
		viewPager = view.findViewById(R.id.banner_view_pager);
		indicatorLayout = view.findViewById(R.id.banner_indicator);

		addView(view);

		//监听touch事件，暂停轮播; 松开，开始轮播
		scroller = new ViewPagerScroller(getContext());
		scroller.setDuration(300);
		scroller.attachTo(viewPager);
		// A drag stops rotation and lifting the finger restarts it. Returning false leaves the
		// event to the ViewPager, so swiping still works.
		viewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						break;
					case MotionEvent.ACTION_MOVE:
						stopAutoPlay();
						break;
					case MotionEvent.ACTION_UP:
						//滑动结束后，重新开始轮播
						startAutoPlay();
						break;
					case MotionEvent.ACTION_CANCEL:
						break;
					default:
						break;
				}
				return false;
			}
		});
		initHandler();
	}

	public void initHandler() {
		if (handlerNeeded) {
			handler = new BannerHandler(this);
			handlerNeeded = false;
		}
	}

	/**
	 * Holds the banner only weakly, so delayed messages still queued do not keep a discarded view
	 * alive.
	 */
	private static class BannerHandler extends Handler {

		private WeakReference<BannerView> viewRef;

		BannerHandler(BannerView view) {
			viewRef = new WeakReference<>(view);
		}

		@Override
		public void handleMessage(Message msg) {
			BannerView view = viewRef.get();
			if (view == null) {
				return;
			}
			switch (msg.what) {
				case 1:
					// The flag is static, so it is shared by every banner. It is cleared only when
					// the reflective write succeeds; otherwise the next tick tries again.
					if (firstLayoutPending) {
						firstLayoutPending = !setFirstLayoutFlag(view, false);
					}
					view.viewPager.setCurrentItem(view.viewPager.getCurrentItem() + 1, true);
					// Each tick schedules the next one, so stopAutoPlay ends the chain by clearing
					// autoPlaying and removing the queued message.
					if (view.autoPlaying) {
						sendMessageDelayed(obtainMessage(1), 5000);
					}
					break;
				default:
					break;
			}
		}

		/**
		 * After this, handleMessage finds no view and ignores any message still delivered.
		 */
		public void releaseView() {
			viewRef.clear();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startAutoPlay();
		// Each attach asks the next auto-advance tick to reset ViewPager's mFirstLayout field
		// first.
		firstLayoutPending = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopAutoPlay();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility != View.VISIBLE) {
			stopAutoPlay();
		} else {
			startAutoPlay();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
			startAutoPlay();
		} else {
			stopAutoPlay();
		}
	}

	public void setImages(List<String> imgList) {
		if (imgList == null || imgList.isEmpty()) {
			return;
		}

		items = new ArrayList<>();
		indicatorLayout.removeAllViews();
		exposedPositions = new ArrayList<>();
		looping = false;
		//添加图片item，Banner页图片缩放类型: FIT_XY
		addImageItems(imgList, false);


		//判断是否需要添加循环View
		if (items.size() < 5 && items.size() != 1) {
			// With 2 to 4 slots the list is doubled, e.g. 2 images become 4 views. The pages
			// ViewPager keeps around the current one then map to distinct View objects, since
			// instantiateItem moves a shared View out of its old parent.
			looping = true;
			addImageItems(imgList, true);
		}
		//默认第一张选中
		indicatorLayout.getChildAt(0).setSelected(true);

		// A multiple of the list size, so the start page maps to slot 0 with room to swipe
		// backwards, e.g. 4 items start at page 400.
		int defaultPos = items.size() * 100;

		BannerPagerAdapter pagerAdapter = new BannerPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		startAutoPlay();
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// The slot is taken from getCurrentItem modulo the real slot count, e.g. 4 looping
				// items give size 2 and page 401 gives slot 1.
				int size = items.size();
				if (looping) {
					size = size / 2;
				}
				int curPos = viewPager.getCurrentItem() % (size);
				for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
					indicatorLayout.getChildAt(i).setSelected(i == curPos);
				}
				if (exposedPositions.contains(curPos)) {
					//已经曝光过
					return;
				}
				exposedPositions.add(curPos);
				if (exposedListener != null && curPos != adPosition) {
					// Ad slots are never reported, and later slots are shifted to image indexes,
					// e.g. with adPosition 1, slot 2 is reported as 1.
					if (adPosition != -1 && curPos > adPosition) {
						curPos--;
					}
					exposedListener.onItemClick(null, curPos);
				}
			}
		});
		viewPager.setCurrentItem(defaultPos);
		// Counts slot 0 as already exposed, so coming back to it reports nothing.
		if (exposedListener != null && adPosition != 0) {
			//如果设置了监听器，默认第一项是曝光过的
			exposedPositions.add(0);
		}
	}

	/**
	 * isExtra marks the looping copy, which adds views but no indicator dots, so the dot count
	 * stays equal to the real slot count.
	 */
	private void addImageItems(List<String> imgList, boolean isExtra) {
		for (String imgUrl : imgList) {
			ImageView itemView = new ImageView(getContext());
			itemView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			itemView.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.load(itemView, imgUrl,R.drawable.banner_load_fail);
			items.add(itemView);
			// 添加指示器
			if (!isExtra) {
				addIndicatorDot();
			}
		}
		// The ad is added only for 0 < adPosition <= image count. Each pass creates its own
		// holder.
		if (adPosition > 0 && adPosition <= imgList.size()) {
			AdViewHolder adViewHolder = AdManager.createViewHolder(getContext(), AdSlot.BANNER);
			if (adViewHolder != null) {
				View itemView = adViewHolder.getView();
				itemView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				itemView.setBackgroundDrawable(getResources().getDrawable(R.drawable.banner_load_fail));
				// The copy's ad sits after the first half of n images plus one ad. E.g. n = 2 and
				// adPosition 1 give [i0, ad, i1, i0, ad, i1].
				int adIndex = isExtra ? adPosition + imgList.size() + 1 : adPosition;
				items.add(adIndex, adViewHolder);
				// 添加指示器
				if (!isExtra) {
					addIndicatorDot();
				}
				adViewHolder.setListener(new AdListener() {
					@Override
					public void onAdShow() {
						StatsUtils.onAdEvent("ad_exposed", "featured", AdManager.getAdSlotId(AdSlot.BANNER), AdManager.getAdChannel(AdSlot.BANNER));
					}

					@Override
					public void onAdClick() {
						StatsUtils.onAdEvent("ad_click", "featured", AdManager.getAdSlotId(AdSlot.BANNER), AdManager.getAdChannel(AdSlot.BANNER));
					}

					@Override
					public void onAdClose() {
						StatsUtils.onAdEvent("ad_close", "featured", AdManager.getAdSlotId(AdSlot.BANNER), AdManager.getAdChannel(AdSlot.BANNER));

					}
				});
			} else {
				Logger.error("adViewHolder is null in banner view");
			}
		}
	}

	private void addIndicatorDot() {
		ImageView indicatorItem = new ImageView(getContext());
		indicatorItem.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		indicatorItem.setPadding(DeviceUtils.dpToPx(2), 0, DeviceUtils.dpToPx(2), 0);
		indicatorItem.setImageDrawable(getResources().getDrawable(
				R.drawable.banner_indicator_selector));
		indicatorLayout.addView(indicatorItem);
	}

	class BannerPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			if (items == null || items.isEmpty()) {
				return 0;
			}
			if (items.size() == 1) {
				return 1;
			}
			// Two or more slots report Integer.MAX_VALUE pages so the banner can swipe on without
			// end; instantiateItem folds each page back with modulo.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Views are left in the container here; instantiateItem detaches a View from its old
		 * parent before adding it again.
		 */
		@Override
		public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		}

		@NonNull
		@Override
		public Object instantiateItem(@NonNull ViewGroup container, final int position) {
			View realItemView;
			Object obj = items.get(position % items.size());
			if (obj instanceof AdViewHolder) {
				// Without a loaded ad, the slot falls through to the empty placeholder view below.
				if (ad != null) {
					AdViewHolder viewHolder = (AdViewHolder) obj;
					//广告View
					realItemView = viewHolder.getView();
					viewHolder.bindAd(ad);
					if (ad.channelAd != null && ad.channelAd.bannerAd != null) {
						ad.channelAd.bannerAd.getInteractionType();
						ad.channelAd.bannerAd.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
							@Override
							public void onSelected(int i, String s) {
								//移除
								if (looping) {
									// The copy's ad lies at dot count + adPosition and is removed
									// first, so removing the lower index afterwards does not shift
									// it.
									items.remove(indicatorLayout.getChildCount() + adPosition);
								}
								items.remove(adPosition);
								indicatorLayout.removeViewAt(0);
								// Zero duration makes the jump below instant, and 300 ms is
								// restored right after.
								scroller.setDuration(0);
								//更新
								int defaultPos = items.size() * 1000;

								// defaultPos is a multiple of the new size, so the page lands on
								// the slot that followed the ad.
								viewPager.setCurrentItem(defaultPos + adPosition, false);
								scroller.setDuration(300);
								adPosition = -1;
							}

							@Override
							public void onCancel() {
							}
						});
					}
				} else {
					realItemView = null;
				}
			} else if (obj instanceof View) {
				//item详情View
				realItemView = (View) obj;
				realItemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (itemClickListener != null) {
							// Maps the page to an image index like onPageSelected does, e.g. 4
							// looping items with no ad make page 403 report 403 % 2 = 1.
							int mapPos = items.size();
							//作循环View时，后半部分都是循环View
							if (looping) {
								mapPos = mapPos / 2;
							}
							mapPos = position % mapPos;
							if (adPosition != -1 && mapPos > adPosition) {
								mapPos--;
							}
							itemClickListener.onItemClick(mapPos);
						}
					}
				});
			} else {
				realItemView = null;
			}
			// A placeholder is returned so the adapter always gets a View.
			if (realItemView == null) {
				//什么情况会出现realItemView==null???
				Logger.error("banner里添加的view为null");
				return new View(getContext());
			}
			ViewGroup parent = (ViewGroup) realItemView.getParent();
			if (parent != null) {
				// 防止添加重复View
				parent.removeView(realItemView);
			}
			container.addView(realItemView);
			return realItemView;
		}
	}

	/**
	 * 点击Item的监听
	 */
	public interface OnBannerItemClickListener {
		void onItemClick(int position);
	}

	public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
		itemClickListener = listener;
	}

	/**
	 * Writes ViewPager's private mFirstLayout field through reflection and returns false if that
	 * fails.
	 */
	private static boolean setFirstLayoutFlag(BannerView bannerView, boolean value) {
		try {
			Field field = ViewPager.class.getDeclaredField("mFirstLayout");
			field.setAccessible(true);
			field.set(bannerView.viewPager, value);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("reflection error on banner view");
			return false;
		}
	}

	private static boolean firstLayoutPending;

	public void startAutoPlay() {
		if (items == null || items.isEmpty() || items.size() == 1) {
			return;
		}
		// The autoPlaying check keeps a second chain of delayed messages from being queued.
		if (!autoPlaying) {
			if (handler != null) {
				autoPlaying = true;
				Message msg = handler.obtainMessage(1);
				handler.sendMessageDelayed(msg, 5000);
			} else {
				Logger.error("bannerView handler is null on startAutoPlay");
			}
		}
	}


	public void stopAutoPlay() {
		// With zero or one item nothing rotates, so these calls do nothing.
		if (items == null || items.isEmpty() || items.size() == 1) {
			return;
		}
		autoPlaying = false;
		if (handler != null) {
			handler.removeMessages(1);
		} else {
			Logger.error("bannerView handler is null on stopAutoPlay");
		}
	}

	/**
	 * After release, initHandler may create a new handler, because the old one no longer reaches
	 * this view.
	 */
	public void release() {
		autoPlaying = false;
		if (handler != null) {
			handler.removeMessages(1);
			handler.releaseView();
			handlerNeeded = true;
		} else {
			Logger.error("bannerView handler is null on release");
		}
	}
}
