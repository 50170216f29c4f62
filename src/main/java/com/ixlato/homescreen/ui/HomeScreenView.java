/*
 * Shows a home screen as a grid of action tiles with an optional bottom button, and forwards taps
 * to a HomeViewListener. setHomeScreen feeds setItems, which compares the new screen with the
 * values it stored last time. It then rebuilds only what changed: the bottom button and its
 * divider line, the toolbar colors sent to the listener, and the grid, whose layout is computed in
 * a posted task. Taps go through a PublishSubject subscribed on attach and disposed on detach, and
 * a LiveTileManager is restarted on each setItems call.
 */
package com.ixlato.homescreen.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.core.util.Pair;

import com.ixlato.homescreen.HsSpanRowCalculator;
import com.ixlato.homescreen.live.LiveTileManager;
import com.ixlato.homescreen.models.HsBaseActionProperties;
import com.ixlato.homescreen.models.HsButtonAction;
import com.ixlato.homescreen.models.HsButtonImage;
import com.ixlato.homescreen.models.HsColors;
import com.ixlato.homescreen.models.HsDivider;
import com.ixlato.homescreen.models.HsScreen;
import com.ixlato.homescreen.models.HsSpan;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.homescreen.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class HomeScreenView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {

    public HomeScreenView(Context context) {
        this(context, null);
    }

    public HomeScreenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view and looks up the four containers; the bottom divider line
     * is created later in setItems.
     */
    public HomeScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.hs_widget_home_view, this, true);
        gridLayout = findViewById(R.id.hs_home_view_grid_layout);
        scrollView = findViewById(R.id.hs_home_view_scroll_view);
        bottomContainer = findViewById(R.id.hs_home_view_bottom_container);
        scrollContainer = findViewById(R.id.hs_home_view_linear_layout);
    }

    private GridLayout gridLayout;
    private ScrollView scrollView;
    private FrameLayout bottomContainer;
    private LinearLayout scrollContainer;
    private View bottomDivider;

    /**
     * Values from the last setItems call, compared against the next screen so unchanged parts are
     * not rebuilt.
     */
    private List<HsButtonAction> currentItems;
    private int currentMinRowHeight;
    private HsButtonAction currentBottomItem;
    private HomeViewListener listener;
    private HsScreen screen;
    private HsDivider currentDivider;

    /**
     * Compared by reference in setItems, so an equal but distinct object still counts as a change.
     */
    private HsColors currentToolbarColor;
    private HsColors currentSubtitleColor;
    private HsButtonImage currentToolbarLogo;

    private CompositeDisposable compositeDisposable;
    /**
     * Created in onAttachedToWindow; taps before the first attach are dropped because it is still
     * null.
     */
    private PublishSubject<Pair<View, HsButtonAction>> clickSubject;

    private LiveTileManager liveTileManager;

    /**
     * Creates a new composite when none exists or the old one was disposed, because a disposed
     * CompositeDisposable disposes anything added to it straight away.
     */
    private void addDisposables(Disposable disposable) {
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    private void addItemsToGrid(final Context context, final List<HsButtonAction> items, final HsDivider divider, final int numberOfColumns, final OnClickListener onClickListener, final int minRowHeight, final OnTouchListener onTouchListener) {
        // Posting defers the build to the UI message queue, so container sizes are read when the
        // task runs, not at call time. The grid is cleared first, so when DhUtils.isEmpty reports
        // no items it stays blank.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                gridLayout.removeAllViews();
                if (DhUtils.isEmpty(items)) {
                    return;
                }
                final float linearLayoutWidth = scrollContainer.getWidth();
                final float linearLayoutHeight = scrollContainer.getHeight();
                // Each column gets an equal share of the width: a 1080 px container with 3 columns
                // gives 360 px per column unit.
                final float pixelsWidth = linearLayoutWidth / numberOfColumns;
                final HsSpanRowCalculator hsRowCalculator = new HsSpanRowCalculator(getSpansFromItems(items), numberOfColumns);

                final float totalRows = hsRowCalculator.getTotalRows() ;
                // Rows share the container height unless that would make them shorter than
                // minRowHeight. With height 1200 and 4 rows each row would be 300: a minimum of
                // 400 switches to fixed 400 px rows in a scrolling view, while a minimum of 200
                // keeps 300 px rows that fill the height exactly.
                final float minCalculatedRowHeight = linearLayoutHeight / totalRows;
                final float pixelsHeight;
                if (minCalculatedRowHeight < minRowHeight) {
                    scrollView.setVerticalScrollBarEnabled(true);
                    scrollView.setScrollBarSize(ViewConfiguration.get(context).getScaledScrollBarSize());
                    pixelsHeight = minRowHeight;
                    // Removing the touch listener lets the scroll view scroll the taller grid.
                    scrollView.setOnTouchListener(null);
                } else {
                    scrollView.setVerticalScrollBarEnabled(false);
                    pixelsHeight = minCalculatedRowHeight;
                    // When the rows fit, onTouch consumes touches on the scroll view so the grid
                    // can't be dragged.
                    scrollView.setOnTouchListener(onTouchListener);
                    scrollView.setScrollBarSize(0);

                }
                final float pixelSize = divider.getSizePixels(context);
                final HsDivider.Type dividerType = divider.getType();

                gridLayout.setColumnCount(numberOfColumns);
                gridLayout.setRowCount((int)totalRows);
                // The grid background shows through the divider margins, so it takes the divider
                // color.
                gridLayout.setBackgroundColor(divider.getColor(context));
                gridLayout.setOrientation(GridLayout.HORIZONTAL);

                final int size = items.size();

                for (int i=0; i<size; i++) {
                    final HsButtonAction action = items.get(i);
                    final HsSpan span = action.getSpan();
                    // Tile size is span times the unit size, so a 2-column span at 360 px is 720
                    // px wide.
                    final GridLayout.LayoutParams layoutParams = createGridParams(span, pixelsHeight, pixelsWidth, i, pixelSize, dividerType, hsRowCalculator);

                    final View v = createActionView(context, action);

                    // onClick reads this tag back as the action.
                    v.setTag(action);
                    v.setOnClickListener(onClickListener);



                    gridLayout.addView(v, layoutParams);
                }

                // Fill the space left by an incomplete last row
                final HsSpan hangingSpan = hsRowCalculator.getHangingSpan();
                GridLayout.LayoutParams layoutParams;
                View view;
                // Filler view in the screen background color. It reads the screen field when the
                // task runs, not the screen passed to setItems.
                if (hangingSpan != null) {
                    layoutParams = createGridParams(hangingSpan, pixelsHeight, pixelsWidth, items.size() + 1, pixelSize, dividerType, hsRowCalculator);
                    view = new View(context);
                    view.setBackgroundColor(screen.getBackgroundColor(context));
                    gridLayout.addView(view, layoutParams);
                }
            }
        }, 0);
    }

    /**
     * Chooses the view factory and the matching setup call on the properties by display type; any
     * type other than HORIZONTAL, HERO or TEXT uses the plain view. Hero views that are
     * HsBaseViewHero also get this view as their click listener.
     */
    private View createActionView(Context context, HsButtonAction action) {
        final HsButtonAction.DisplayType displayType = action.getDisplayType();
        final HsBaseActionProperties properties = action.getProperties();
        final View v;
        if (displayType == HsButtonAction.DisplayType.HORIZONTAL) {
            v = properties.getHorizontalView(context);
        } else if (displayType == HsButtonAction.DisplayType.HERO){
            v = properties.getHeroView(context);
            if (v instanceof HsBaseViewHero) {
                v.setOnClickListener(this);
            }
        } else if (displayType.equals(HsButtonAction.DisplayType.TEXT)) {
            v = properties.getTextView(context);
        } else {
            v = properties.getView(context);
        }
        if (displayType == HsButtonAction.DisplayType.HORIZONTAL) {
            properties.setupViewHorizontalView(v, action);
        } else if (displayType == HsButtonAction.DisplayType.HERO) {
            properties.setupHeroView(v, action);
        } else if (displayType == HsButtonAction.DisplayType.TEXT) {
            properties.setupTextView(v, action);
        } else {
            properties.setupView(v, action);
        }
        return v;
    }

    /**
     * Positions stay UNDEFINED so GridLayout places tiles in list order; only sizes and divider
     * gaps are set here.
     */
    private GridLayout.LayoutParams createGridParams(HsSpan span, float pixelsHeight, float pixelsWidth, int position, float pixelSize, HsDivider.Type dividerType, HsSpanRowCalculator hsRowCalculator) {
        final GridLayout.Spec rowSpec = GridLayout.spec(GridLayout.UNDEFINED, span.getRowSpan());
        final GridLayout.Spec columnSpec = GridLayout.spec(GridLayout.UNDEFINED, span.getColumnSpan());
        final GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(rowSpec, columnSpec);
        layoutParams.height = (int)(pixelsHeight * span.getRowSpan());
        layoutParams.width = (int)(pixelsWidth * span.getColumnSpan());
        // Dividers are drawn only as left and top margins, so there is no gap before the first
        // column or above the first row.
        layoutParams.setMargins(getLeftDivider(pixelSize, dividerType, position, hsRowCalculator), getTopDivider(pixelSize, dividerType, position, hsRowCalculator), 0, 0);
        return layoutParams;
    }

    /**
     * Zero for NONE and HORIZONTAL dividers and for items first in their row; otherwise the
     * divider size truncated to int.
     */
    private int getLeftDivider(float pixelSize, HsDivider.Type dividerType, int position, HsSpanRowCalculator hsRowCalculator) {
        if ((dividerType == HsDivider.Type.NONE) || (dividerType == HsDivider.Type.HORIZONTAL)) {
            return 0;
        } else if (hsRowCalculator.isItemFirstInRow(position)) {
            return 0;
        } else {
            return  (int)pixelSize;
        }
    }

    private List<HsSpan> getSpansFromItems(List<HsButtonAction> items) {
        final List<HsSpan> spans = new ArrayList<>(items.size());
        final int size = items.size();
        for (int i=0; i<size; i++) {
            spans.add(items.get(i).getSpan());
        }
        return spans;
    }

    /**
     * Mirrors getLeftDivider: zero for NONE and VERTICAL dividers and for items in the top row.
     */
    private int getTopDivider(float pixelSize, HsDivider.Type dividerType, int position, HsSpanRowCalculator hsRowCalculator) {
        if ((dividerType == HsDivider.Type.NONE) || (dividerType == HsDivider.Type.VERTICAL)) {
            return 0;
        } else if (hsRowCalculator.isInTopRow(position)) {
            return 0;
        } else {
            return  (int)pixelSize;
        }
    }

    /**
     * Updates the bottom area, the toolbar colors and the grid from newScreen, then restarts the
     * live tiles. forceUpdate rebuilds the grid even when nothing compared has changed, which
     * onSizeChanged uses after a resize.
     */
    private void setItems(HsScreen newScreen, boolean forceUpdate) {

        final Context context = getContext();

        final HsDivider newdivider = newScreen.getDivider(context);
        final int newColumns = newScreen.getColumns();
        final List<HsButtonAction> newItems = newScreen.getGridItems();
        final HsButtonAction newBottomItem = newScreen.getBottomButton();
        final int newMinRowHeight = newScreen.getMinRowHeight(context);

        // noNewDivider is true when no divider is stored yet or the new one differs. It triggers a
        // grid rebuild, a fresh bottom divider line and a toolbar color update.
        final boolean noNewDivider = (currentDivider == null) || !newdivider.equals(currentDivider);
        // True when a bottom button appears, disappears or differs from the stored one.
        final boolean newBottomButton = (newBottomItem != null) ? ((currentBottomItem == null) || !newBottomItem.equals(currentBottomItem)) : (currentBottomItem != null);

        final HsColors newToolbarColor = newScreen.getToolbarColor(context);
        final HsColors newSubtitleColor = newScreen.getSubtitleColor(context);
        final HsButtonImage toolbarLogo = newScreen.getToolbarLogo();

        final boolean colorChanged = (newToolbarColor != currentToolbarColor) || (newSubtitleColor != currentSubtitleColor) || (toolbarLogo != currentToolbarLogo) || noNewDivider;

        // Bottom Container



        if (newBottomButton) {
            // When newBottomButton holds, the old bottom view is removed and the new one, if any,
            // is added below.
            bottomContainer.removeAllViews();
        }
        // The old line is dropped so the block below recreates it with the new size and color.
        if (noNewDivider && (bottomDivider != null)) {
            removeView(bottomDivider);
            bottomDivider = null;
        }

        currentBottomItem = newBottomItem;
        if ((newBottomItem != null) && newBottomButton) {
            final HsBaseActionProperties properties = newBottomItem.getProperties();
            View v = properties.getHorizontalView(context);
            v.setOnClickListener(this);
            v.setTag(newBottomItem);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            bottomContainer.addView(v, layoutParams);
            properties.setupViewHorizontalView(v, newBottomItem);
        }

        // Visibility follows whether a bottom view is present, so removing the bottom button hides
        // both the container and the line.
        final boolean hasBottomContainer =  bottomContainer.getChildCount() > 0;

        if (hasBottomContainer && (bottomDivider == null)) {
            bottomDivider = new View(context);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int)newdivider.getSizePixels(context));
            // ALIGN_TOP lays the line over the top edge of the bottom container.
            params.addRule(ALIGN_TOP, bottomContainer.getId());
            bottomDivider.setBackgroundColor(newdivider.getColor(context));
            addView(bottomDivider, params);
        }

        DhUtils.setViewVisibility(bottomContainer, hasBottomContainer);
        DhUtils.setViewVisibility(bottomDivider, hasBottomContainer);

        // Center Container

        final boolean changeItems = (currentItems == null) || !newItems.equals(currentItems);
        // A stored height of 0 means no grid has been built yet, so the first call counts as a
        // change.
        final boolean rowHeightsChanged = (currentMinRowHeight == 0) || (currentMinRowHeight != newMinRowHeight);
        // Colors that change while no listener is set are not resent later, because the stored
        // values are updated below either way.
        if (colorChanged) {
            if (listener != null) {
                listener.setHomeToolbarColors(newToolbarColor, newSubtitleColor, toolbarLogo, newdivider);
            }
        }
        currentItems = newItems;
        if (changeItems || forceUpdate || noNewDivider || rowHeightsChanged) {
            addItemsToGrid(context, newItems, newdivider, newColumns, this, newMinRowHeight, this);
        }

        currentMinRowHeight = newMinRowHeight;
        currentDivider = newdivider;
        currentToolbarColor = newToolbarColor;
        currentSubtitleColor = newSubtitleColor;
        currentToolbarLogo = toolbarLogo;

        // Live tiles restart on every call, forced resize calls included, which resets the cycle
        // to its first tile.
        if (liveTileManager == null) {
            liveTileManager = new LiveTileManager();
        }
        liveTileManager.setItemsAndStart(newItems, newBottomItem);

    }


    /**
     * Disposes the click subscription; addDisposables creates a new composite on the next attach.
     */
    private void unsubscribeSubscriptions() {
        if (compositeDisposable != null) {
            if (!compositeDisposable.isDisposed()) {
                compositeDisposable.dispose();
            }
        }
        compositeDisposable = null;
    }

    public FrameLayout getBottomContainer() {
        return bottomContainer;
    }

    public GridLayout getGridLayout() {
        return gridLayout;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        clickSubject = PublishSubject.create();
        // The filter drops taps while no listener is set, debounce keeps only the last tap of a
        // burst within 10 ms, and observeOn delivers on the main thread. An error reaching the
        // subscriber is logged and ends the stream, so later taps are ignored until the view is
        // attached again.
        addDisposables(clickSubject
                .filter(new Predicate<Pair<View, HsButtonAction>>() {
                    @Override
                    public boolean test(Pair<View, HsButtonAction> viewActionPair) throws Exception {

                        return listener != null;
                    }
                })
                .debounce(10, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Pair<View, HsButtonAction>>() {
                    @Override
                    public void accept(Pair<View, HsButtonAction> pair) throws Exception {
                        final HsButtonAction action = pair.second;
                        final View v = pair.first;
                        // Actions whose isNone is true are dropped here instead of reaching the
                        // listener.
                        if (v != null && action != null && listener != null && !action.isNone()) {
                            listener.onHomeItemClicked(v, action);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable, "Error clicking home screen items");
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        if (clickSubject != null) {
            // Every tile and the bottom button carry an HsButtonAction tag, set in addItemsToGrid
            // and setItems, which this cast reads.
            clickSubject.onNext(new Pair<>(v, ((HsButtonAction)v.getTag())));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping cancels both the tile ticker and any pending hide events.
        if (liveTileManager != null) {
            liveTileManager.stop();
        }
        unsubscribeSubscriptions();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Row and column sizes depend on the view size, so a real resize forces a rebuild, but
        // only once a screen is set and a grid exists.
        if (h != oldh || w != oldw) {
            if ((screen != null) && gridLayout.getChildCount() != 0) {
                setItems(screen, true);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning true consumes the event and blocks scrolling; this listener is attached only
        // when all rows fit.
        return v.getId() == scrollView.getId();
    }

    public void setHomeScreen(HsScreen homeScreen) {
        // Equal screens skip all work. The screen is stored either way and read later by
        // onSizeChanged and the hanging-span filler.
        if ((screen == null) || !homeScreen.equals(screen)) {
            setItems(homeScreen, false);
        }

        this.screen = homeScreen;
    }

    public interface HomeViewListener {
        void setHomeToolbarColors(HsColors backgroundColor, HsColors textColor, HsButtonImage toolbarLogo, HsDivider divider);
        void onHomeItemClicked(View v, HsButtonAction action);
    }

    /**
     * Taps arriving while the listener is null are dropped by the click filter.
     */
    public void setup(HomeViewListener listener) {
        this.listener = listener;
    }
}
