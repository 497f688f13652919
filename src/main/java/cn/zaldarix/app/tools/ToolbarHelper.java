/*
 * Static helpers that make a support Toolbar the activity's action bar, hide its built-in title
 * and add their own views. They add a centred white title (text, image or scrolling text), a back
 * navigation icon and, on the map and car-list screens, a right-side button that opens the other
 * screen with a filter. Most entry points call setSupportActionBar before getSupportActionBar,
 * because the activity has no toolbar-backed bar to configure until then. The static fields are
 * shared between calls: bean must be assigned before the map-title branch or the car-list button
 * reads it, and carListTitle keeps the button that branch creates.
 */
package cn.zaldarix.app.tools;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.divid.DividTimeMapActivity2;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.app.bean.CarListToMap;
import cn.zaldarix.app.manager.AppActivityManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.views.AlwaysMarqueeTextView;

import feezu.wcz_lib.tools.LogUtil;

public class ToolbarHelper {


    /**
     * Used only as the log tag in the back-click handlers.
     */
    private static final Object TAG = ToolbarHelper.class.getSimpleName();
    /**
     * Shared filter for the map and car-list screens. It is read by the map-title branch of the
     * listener setters and by the car-list button's click handler, so it must be set before either
     * runs.
     */
    public static CarListToMap bean;
    /**
     * Holds the latest car-list button built by the map-title branch, so other code can reach it
     * after setup. Each such call replaces it.
     */
    public static TextView carListTitle;

    /**
     * 普通标题标题、返回键
     */
    public static void setNormalTitleAndBack(final BaseActivity activity, Toolbar toolbar, int txtId) {
        // Does nothing when the toolbar is null. Otherwise it installs a back icon whose tap
        // finishes the activity, and adds the centred title from the string resource.
        if (null != toolbar) {
            activity.setSupportActionBar(toolbar);
            //获取到ActionBar，并隐藏标题【注意：一定要在setSupportActionBar(toolbar);之后】
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            //设置返回键图标
            Drawable drawable = activity.getResources().getDrawable(R.drawable.back);
            toolbar.setNavigationIcon(drawable);
            toolbar.setNavigationContentDescription(R.string.back);
            //设置标题
            setOnlyCenterTitle(activity, toolbar, txtId);
            // Back just finishes this activity. Callers that need other behaviour use the
            // OnBackClickListener overload.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtil.i(TAG, "后退按钮被按下，在 ：" + activity.getLocalClassName() + "中");
                    activity.finish();
                }
            });
        }
    }

    /**
     * Adds the centred title and a right-side map button built by setMapTitle with the given bean;
     * this bean parameter shadows the static field. It sets the back icon's description but no
     * icon.
     */
    public static void setTitleAndBackAndMap(final BaseActivity activity, Toolbar toolbar, int txtId,int rightId,CarListToMap bean) {
        if (null != toolbar) {
            activity.setSupportActionBar(toolbar);
            //获取到ActionBar，并隐藏标题【注意：一定要在setSupportActionBar(toolbar);之后】
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            // No navigation icon is set here, so the back handler below only has something to tap
            // if the toolbar already shows an icon from its layout or theme.
            toolbar.setNavigationContentDescription(R.string.back);
            //设置标题
            setOnlyCenterTitle(activity, toolbar, txtId);
            //设置右侧菜单
            setMapTitle(activity,toolbar,rightId,bean);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtil.i(TAG, "后退按钮被按下，在 ：" + activity.getLocalClassName() + "中");
                    activity.finish();
                }
            });
        }
    }

    /**
     * Same steps as the plain setNormalTitleAndBack: back icon, its description, centred title
     * from txtId, and back finishes the activity.
     */
    public static void setTitleAndBackAndText(final BaseActivity activity, Toolbar toolbar, int txtId) {
        if (null != toolbar) {
            activity.setSupportActionBar(toolbar);
            //获取到ActionBar，并隐藏标题【注意：一定要在setSupportActionBar(toolbar);之后】
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            //设置返回键图标
            Drawable drawable = activity.getResources().getDrawable(R.drawable.back);
            toolbar.setNavigationIcon(drawable);
            toolbar.setNavigationContentDescription(R.string.back);
            //设置标题
            setOnlyCenterTitle(activity, toolbar, txtId);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtil.i(TAG, "后退按钮被按下，在 ：" + activity.getLocalClassName() + "中");
                    activity.finish();
                }
            });
        }
    }

    /**
     * 普通标题标题、返回键
     */
    public static TextView setNormalTitleAndBack(final BaseActivity activity, Toolbar toolbar, int txtId, final OnBackClickListener listener) {
        // Stays null when the toolbar is null, so callers must check the returned title view.
        TextView txt = null;
        if (null != toolbar) {
            activity.setSupportActionBar(toolbar);
            //获取到ActionBar，并隐藏标题【注意：一定要在setSupportActionBar(toolbar);之后】
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            Resources resource = activity.getResources();
            // The resolved text is compared below, not the id, so the branch follows whatever
            // string the resource yields at run time.
            String txtName = resource.getString(txtId);
            //设置返回键图标
            Drawable drawable ;
            // A title equal to the map-search literal gets the home-style back icon; every other
            // title gets the plain one.
            if(txtName.equals("地图找车")){
                drawable = activity.getResources().getDrawable(R.drawable.backtohome);
            }else {
                drawable = activity.getResources().getDrawable(R.drawable.back);
            }
            toolbar.setNavigationIcon(drawable);
            toolbar.setNavigationContentDescription(R.string.back);
            // Only for the map title, this adds the right-side car-list button. It reads the
            // static bean, so an unset bean throws NullPointerException here.
            if(txtName.equals("地图找车")){
                String title;
                // When book is true the button is labelled with the model-list text; when false,
                // with the vehicle-list text.
                if(bean.book){
                    title = "车型列表";
                }else {
                    title = "车辆列表";
                }
                // The button is added before the centred title. carListTitle keeps it so other
                // code can reach it.
                carListTitle = setCarListTitle(activity,toolbar,title);
            }
            txt = setOnlyCenterTitle(activity, toolbar, txtId);
            // Unlike the finishing variants, back does not close the activity. With a null
            // listener, a tap only logs.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtil.i(TAG, "后退按钮被按下，在 ：" + activity.getLocalClassName() + "中");
                    if (listener != null) {
                        listener.onBackClick();
                    }
                }
            });
        }
        return txt;
    }

    /**
     * Same as the listener overload of setNormalTitleAndBack, except that it sets no navigation
     * icon and leaves whatever the toolbar already shows.
     */
    public static TextView setNormalTitleAndBackOnMap(final BaseActivity activity, Toolbar toolbar, int txtId, final OnBackClickListener listener) {
        TextView txt = null;
        if (null != toolbar) {
            activity.setSupportActionBar(toolbar);
            //获取到ActionBar，并隐藏标题【注意：一定要在setSupportActionBar(toolbar);之后】
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            Resources resource = activity.getResources();
            String txtName = resource.getString(txtId);
            toolbar.setNavigationContentDescription(R.string.back);
            // Same map-title branch as above, and it needs the same non-null static bean.
            if(txtName.equals("地图找车")){
                String title;
                if(bean.book){
                    title = "车型列表";
                }else {
                    title = "车辆列表";
                }
                carListTitle = setCarListTitle(activity,toolbar,title);
            }
            txt = setOnlyCenterTitle(activity, toolbar, txtId);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtil.i(TAG, "后退按钮被按下，在 ：" + activity.getLocalClassName() + "中");
                    if (listener != null) {
                        listener.onBackClick();
                    }
                }
            });
        }
        return txt;
    }


    /**
     * 图片标题、返回键
     */
    public static void setImgTitleAndBack(final BaseActivity activity, Toolbar toolbar, int imgId) {
        // Image-title counterpart of the plain back setter: the title is a drawable at the top
        // centre instead of text.
        if (null != toolbar) {
            activity.setSupportActionBar(toolbar);
            //获取到ActionBar，并隐藏标题【注意：一定要在setSupportActionBar(toolbar);之后】
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            //设置返回键图标
            Drawable drawable = activity.getResources().getDrawable(R.drawable.back);
            toolbar.setNavigationIcon(drawable);
            toolbar.setNavigationContentDescription(R.string.back);
            setImgTitle(activity, toolbar, imgId);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtil.i(TAG, "后退按钮被按下，在 ：" + activity.getLocalClassName() + "中");
                    activity.finish();
                }
            });
        }
    }


    //toolbar设置标题图片
    public static void setImgTitle(BaseActivity activity, Toolbar toolbar, int imgId) {
        // Builds a new ImageView on each call, so calling it twice on one toolbar adds two title
        // images.
        ImageView subView = new ImageView(activity);
        subView.setImageDrawable(activity.getResources().getDrawable(imgId));
        subView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        toolbar.addView(subView);
        // TOP|CENTER_HORIZONTAL centres the image across the toolbar's width and aligns it to the
        // top edge.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        subView.setLayoutParams(layoutParams);
    }

    //toolbar设置标题文字
    public static TextView setOnlyCenterTitle(BaseActivity activity, Toolbar toolbar, int txtId) {
        // Repeats the action-bar setup so this method also works when called on its own.
        activity.setSupportActionBar(toolbar);
        //获取到ActionBar，并隐藏标题【注意：一定要在setSupportActionBar(toolbar);之后】
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Adds a new 20sp white TextView on each call and returns it, so callers can change the
        // title text later.
        TextView subView = new TextView(activity);
        subView.setText(txtId);
        subView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        int whiteColor = activity.getResources().getColor(R.color.white);
        subView.setTextColor(whiteColor);
        toolbar.addView(subView);
        // Gravity.CENTER centres the title both ways within the toolbar.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        subView.setLayoutParams(layoutParams);
        return subView;
    }

    //设置右侧菜单
    public static TextView setMapTitle(final BaseActivity activity, Toolbar toolbar, int txtId,final CarListToMap bean) {
        // Builds the right-side map button: icon left of the text, ripple background, white 17sp
        // text, full toolbar height, right edge. It always returns null, so the view can only be
        // reached through the toolbar.
        activity.setSupportActionBar(toolbar);
        //获取到ActionBar，并隐藏标题【注意：一定要在setSupportActionBar(toolbar);之后】
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        final TextView subView = new TextView(activity);
        subView.setText(txtId);
        // 20 pixels of right padding, in raw pixels, not dp.
        subView.setPadding(0, 0, 20, 0);
        Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_map);
        // setCompoundDrawables draws nothing without bounds, so the icon is first sized to its
        // minimum width and height.
        drawable.setBounds(0, 0,
                drawable.getMinimumWidth(), drawable.getMinimumHeight());
        subView.setCompoundDrawables(drawable, null, null, null);
        subView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        subView.setBackgroundResource(R.drawable.selector_toolbar_right_corner_ripple);
        subView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the button first stops a second tap from starting the map screen again
                // before this screen closes.
                subView.setEnabled(false);
                subView.setClickable(false);
                Intent intent = new Intent();
                intent.setClass(activity,DividTimeMapActivity2.class);
                // Sends the bean passed to this method, not the static one, as the filter extra.
                intent.putExtra("filter",bean);
                activity.startActivity(intent);
                AppActivityManager manager = AppActivityManager.getInstance();
                // The map screen is started before the shared activity manager's finishActivity
                // runs.
                manager.finishActivity();
            }
        });
        int whiteColor = activity.getResources().getColor(R.color.white);
        subView.setTextColor(whiteColor);
        toolbar.addView(subView);
        // MATCH_PARENT height lets the ripple background cover the full toolbar height, and RIGHT
        // pins the button to the toolbar's right edge.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        subView.setLayoutParams(layoutParams);
        // Centres the text and icon inside the full-height view.
        subView.setGravity(Gravity.CENTER);
        return null;
    }
    /**
     * Mirror of setMapTitle in the opposite direction: a car-list button that opens the rental
     * screen. Unlike setMapTitle, it returns the view.
     */
    public static TextView setCarListTitle(final BaseActivity activity, Toolbar toolbar, String txtStr) {
        activity.setSupportActionBar(toolbar);
        //获取到ActionBar，并隐藏标题【注意：一定要在setSupportActionBar(toolbar);之后】
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        final TextView subView = new TextView(activity);
        subView.setText(txtStr);
        subView.setPadding(0, 0, 20, 0);
        Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_car_list);
        drawable.setBounds(0, 0,
                drawable.getMinimumWidth(), drawable.getMinimumHeight());
        subView.setCompoundDrawables(drawable, null, null, null);
        subView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        subView.setBackgroundResource(R.drawable.selector_toolbar_right_corner_ripple);
        subView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled on first tap so a double tap cannot start the rental screen twice.
                subView.setEnabled(false);
                subView.setClickable(false);
                Intent intent = new Intent(activity,DividTimeRentalActivity2.class);
                // Uses the static bean as it stands at tap time, not a parameter. activityName
                // carries the map activity's class name as a plain string.
                intent.putExtra("returnFilter",bean);
                intent.putExtra("activityName","DividTimeMapActivity2");
                activity.startActivity(intent);
                AppActivityManager manager = AppActivityManager.getInstance();
                manager.finishActivity();
            }
        });
        int whiteColor = activity.getResources().getColor(R.color.white);
        subView.setTextColor(whiteColor);
        toolbar.addView(subView);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        subView.setLayoutParams(layoutParams);
        subView.setGravity(Gravity.CENTER);
        return subView;
    }

    /**
     * 标题、返回键、右边菜单键
     * 返回键让当前activity finish，菜单项点击交给listener处理
     */
    public static void setCommonTitleAndBackAndRight(final BaseActivity activity, Toolbar toolbar, String txtStr,
     int menuRes, final MenuItemClickListener listener) {

        // Never calls setSupportActionBar. The back icon, menu and title are set directly on the
        // toolbar.
        if (null != toolbar) {
            //设置返回键图标
            toolbar.setNavigationIcon(R.drawable.back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtil.i(TAG, "后退按钮被按下，在 ：" + activity.getLocalClassName() + "中");
                    activity.finish();
                }
            });
            // A menuRes of 0 or below skips the menu, since valid resource ids are positive.
            if (menuRes > 0) {
                //设置右侧菜单
                toolbar.inflateMenu(menuRes);
                toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (listener != null) {
                            listener.menuItemClick(item);
                        }
                        // Returns true for every item, so the tap counts as handled even when
                        // listener is null.
                        return true;
                    }
                });
            }
            setTitle(activity, toolbar, txtStr);
        }
    }

    //toolbar设置标题文字
    public static void setTitle(BaseActivity activity, Toolbar toolbar, String txtStr) {
        // Builds a new marquee title on each call and adds it to the toolbar.
        AlwaysMarqueeTextView subView = new AlwaysMarqueeTextView(activity);
        // These params are replaced by the Toolbar.LayoutParams set after addView.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subView.setLayoutParams(params);
        subView.setPadding(10, 0, 10, 0);//控件周围添加一些额外空白
        // A single line with marquee ellipsis lets a long title scroll instead of being cut.
        // setMaxEms(8) caps the width at about eight em.
        subView.setSingleLine(true);
        subView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        subView.setMaxEms(8);
        // -1 repeats the marquee forever.
        subView.setMarqueeRepeatLimit(-1);
        subView.setHorizontallyScrolling(true);
        // TextView runs a marquee only while focused or selected, so the view is made focusable in
        // touch mode.
        subView.setFocusableInTouchMode(true);
        subView.setText(txtStr);
        subView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        int whiteColor = activity.getResources().getColor(R.color.white);
        subView.setTextColor(whiteColor);
        toolbar.addView(subView);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        subView.setLayoutParams(layoutParams);
    }
    /**
     * Same as the plain back setter but with the home-style back icon. Back still finishes the
     * activity.
     */
    public static void setEnterpriseTitleAndBack(final BaseActivity activity, Toolbar toolbar, int txtId) {
        if (null != toolbar) {
            activity.setSupportActionBar(toolbar);
            //获取到ActionBar，并隐藏标题【注意：一定要在setSupportActionBar(toolbar);之后】
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            //设置返回键图标
            Drawable drawable = activity.getResources().getDrawable(R.drawable.backtohome);
            toolbar.setNavigationIcon(drawable);
            toolbar.setNavigationContentDescription(R.string.back);
            //设置标题
            setOnlyCenterTitle(activity, toolbar, txtId);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtil.i(TAG, "后退按钮被按下，在 ：" + activity.getLocalClassName() + "中");
                    activity.finish();
                }
            });
        }
    }
    /**
     * Title only: no navigation icon or back handler is set.
     */
    public static void setEnterpriseTitleNoBack(final BaseActivity activity, Toolbar toolbar, int txtId) {
        if (null != toolbar) {
            activity.setSupportActionBar(toolbar);
            //获取到ActionBar，并隐藏标题【注意：一定要在setSupportActionBar(toolbar);之后】
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            //设置标题
            setOnlyCenterTitle(activity, toolbar, txtId);
        }
    }
    /**
     * 菜单项点击回调
     */
    public interface MenuItemClickListener {
        /**
         * Receives each item tapped in the menu set by setCommonTitleAndBackAndRight.
         */
        public void menuItemClick(MenuItem item);
    }

    /**
     * 后退事件监听
     */
    public interface OnBackClickListener {
        /**
         * Called on back-icon taps by the listener overloads, which do not finish the activity
         * themselves.
         */
        public void onBackClick();
    }
}
