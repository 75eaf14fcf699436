/*
 * Shows one book on the shelf list and offers a popup with detail and delete actions. bind fills
 * the cover, name and two info lines, and shows the tip only when the book has new chapters. A row
 * tap is sent as TO_BOOK_SHELF. The more button reports an analytics event and then opens the
 * popup anchored to the more icon. Popup choices go through the same dispatchClick with their own
 * actions and dismiss the popup.
 */
package com.lanrera.zxbook.book.shelf;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.common.arch.ArchViewHolder;
import com.lanrera.zxbook.common.arch.ItemClickListener.ClickAction;
import com.lanrera.zxbook.common.image.ImageLoader;
import com.lanrera.zxbook.user.shelf.BookShelfAnalytics;

public class ListViewHolder extends ArchViewHolder<ShelfItem> {

  @BindView(R.id.cover)
  ImageView cover;
  @BindView(R.id.tv_name)
  TextView tvName;
  @BindView(R.id.tv_tip)
  TextView tvTip;
  @BindView(R.id.tv_main_info)
  TextView tvMainInfo;
  @BindView(R.id.tv_sub_info)
  TextView tvSubInfo;
  @BindView(R.id.fl_more)
  FrameLayout flMore;
  @BindView(R.id.iv_more)
  ImageView ivMore;

  public ListViewHolder(View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }

  @Override
  protected void bind(final ShelfItem item, final int position) {
    ImageLoader.load(itemView.getContext(), cover, item.getCover(), 1);
    tvName.setText(item.getName());
    tvMainInfo.setText(item.getMainInfo());
    tvSubInfo.setText(item.getSubInfo());

    // Both states are set explicitly because the holder is recycled. Otherwise a tip shown for one
    // book would stay on the next book bound here. GONE also frees the tip's space.
    tvTip.setVisibility(item.hasNewChapters() ? View.VISIBLE : View.GONE);
    flMore.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        BookShelfAnalytics.reportMoreClick(item.getBookId(), item.getName(), position, "book_shelf");
        // The popup is anchored to the icon inside the clickable frame, so it drops down below the
        // icon itself.
        showMorePopup(ivMore, item, position);
      }
    });
    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dispatchClick(ClickAction.TO_BOOK_SHELF, item, position);
      }
    });
  }

  /**
   * A new popup is built on every click. Its two buttons dispatch with the item and position
   * captured by bind.
   */
  private void showMorePopup(View anchor, final ShelfItem item, final int position) {
    final PopupWindow popupWindow = new PopupWindow();
    // The layout is inflated with no parent, so its root layout params are ignored. Width and
    // height are set explicitly below instead.
    View contentView = LayoutInflater.from(anchor.getContext()).inflate(R.layout.layout_bookshelf_item_popup_window, null);
    contentView.findViewById(R.id.tv_detail).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dispatchClick(ClickAction.TO_BOOK_SHELF_MORE_DETAIL, item, position);
        popupWindow.dismiss();
      }
    });
    contentView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dispatchClick(ClickAction.TO_BOOK_SHELF_MORE_DELETE, item, position);
        popupWindow.dismiss();
      }
    });
    int popupWidth = anchor.getResources().getDimensionPixelOffset(R.dimen.shelf_popup_window_width);
    int popupHeight = anchor.getResources().getDimensionPixelOffset(R.dimen.shelf_pop_window_height);
    popupWindow.setContentView(contentView);
    popupWindow.setWidth(popupWidth);
    popupWindow.setHeight(popupHeight);
    // Outside touches, focus and a background drawable are set together so the popup can be
    // dismissed by tapping elsewhere or pressing back. On older Android versions a background is
    // needed for this to work.
    popupWindow.setOutsideTouchable(true);
    popupWindow.setTouchable(true);
    popupWindow.setFocusable(true);
    popupWindow.setBackgroundDrawable(anchor.getResources().getDrawable(R.drawable.bg_transparent));
    popupWindow.showAsDropDown(anchor);
  }
}
