/*
 * Footer for book lists that shows one of four stacked child views: loading, error, empty, or an
 * end-of-list view. All four are inflated and added once at construction. Each show method then
 * hides all children, makes one visible and records a numeric state that getState reports. The
 * end-of-list view is either a clickable jump panel whose target follows jumpAction, or a plain
 * no-more message, chosen by the constructor flag.
 */
package com.lanrera.zxbook.book.search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanrera.miaogeng.R;
import com.lanrera.zxbook.MainActivity;
import com.lanrera.zxbook.common.arch.FooterView;

public class BookListFooterView extends FrameLayout implements FooterView {
    private View goToStoreView;
    private View loadingView;
    private View errorView;
    private View emptyView;

    // 1 loading, 2 error, 3 no more, 4 empty
    private int state = 1;

    /**
     * Selects the jump destination: 0 opens home, 1 the book store, 2 the book store channel;
     * other values do nothing on click.
     */
    private int jumpAction = 0;

    public BookListFooterView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public BookListFooterView(@NonNull Context context, boolean hasGoToBookStore) {
        super(context);
        inflateViews(hasGoToBookStore);
    }

    /**
     * Stores the action that the click listener reads later, and sets the jump label; actions 1
     * and 2 share the book-store text, and an unknown value leaves the label unchanged.
     */
    public void setJumpAction(int jumpAction){
        this.jumpAction = jumpAction;
        TextView tvJump = (TextView)goToStoreView.findViewById(R.id.tv_jump_action);
        switch (jumpAction) {
            case 0:
                tvJump.setText(getResources().getText(R.string.go_to_choiceness));
                break;
            case 1:
                tvJump.setText(getResources().getText(R.string.go_to_book_store));
                break;
            case 2:
                tvJump.setText(getResources().getText(R.string.go_to_book_store));
                break;
            default:
                break;
        }
    }

    private void initViews() {
        inflateViews(false);
    }

    private void inflateViews(boolean hasGoToBookStore) {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        if (hasGoToBookStore) {
            // Inflated with attachToRoot false so each view can be added explicitly below, in a
            // fixed order.
            goToStoreView = inflater.inflate(R.layout.footer_go_to_book_store, this, false);
            goToStoreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads jumpAction at click time, so a later setJumpAction call changes the
                    // destination without rebinding the listener.
                    switch (jumpAction) {
                        case 0:
                            MainActivity.startHome(getContext());
                            break;
                        case 1:
                            MainActivity.startBookStore(getContext(),null,null);
                            break;
                        case 2:
                            MainActivity.startBookStoreChannel(getContext(),null);
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            goToStoreView = inflater.inflate(R.layout.footer_no_more_book_list, this, false);
        }
        loadingView = inflater.inflate(R.layout.footer_loading_book_list, this, false);
        errorView = inflater.inflate(R.layout.footer_error_book_list, this, false);
        emptyView = inflater.inflate(R.layout.footer_empty_filter_view, this, false);

        addView(goToStoreView);
        addView(loadingView);
        addView(errorView);
        addView(emptyView);

        // All children start hidden; nothing is visible until a show method runs.
        goToStoreView.setVisibility(GONE);
        loadingView.setVisibility(GONE);
        errorView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
    }

    /**
     * Hides every child of this layout, not just the four tracked views, so each show method
     * leaves only its own view visible.
     */
    public void hideAllViews() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(GONE);
        }
    }

    /**
     * Shows the loading view and reports state 1.
     */
    @Override
    public void showLoading() {
        hideAllViews();
        loadingView.setVisibility(View.VISIBLE);
        state = 1;
    }

    @Override
    public void showNoMore() {
        hideAllViews();
        goToStoreView.setVisibility(View.VISIBLE);
        state = 3;
    }

    @Override
    public void showEmpty() {
        hideAllViews();
        emptyView.setVisibility(View.VISIBLE);
        state = 4;
    }

    @Override
    public void showError() {
        hideAllViews();
        errorView.setVisibility(View.VISIBLE);
        state = 2;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public View getView() {
        return this;
    }
}
