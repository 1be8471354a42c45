/*
 * Shows two guns side by side, read from the intent extras "gun_one" and "gun_two". For each gun
 * it shows the picture, a level badge, the name, a sniper-scope marker and small count badges. The
 * attributes of both guns are overlaid on one AbilityView in two colours. Views are bound first,
 * then bindGuns fills them; tapping a badge shows its full value as a toast, and tapping a picture
 * opens it in PictureActivity. The share action shows a blocking progress dialog and starts
 * ArmoryImageCheckThread; when a share target is then chosen, onItemClick2 builds the share
 * payload from the two gun names, the temporary PNG path and shareUrl.
 */
package com.jalviro.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.jalviro.app.AppConfig;
import com.jalviro.app.R;
import com.jalviro.qmqzzs.model.Gun;
import com.jalviro.qmqzzs.thirdlogin.BaseThird;
import com.jalviro.qmqzzs.thirdlogin.model.ShareContent;
import com.jalviro.app.utils.DensityUtils;
import com.jalviro.app.utils.ImageLoadHelper;
import com.jalviro.app.utils.UmengHelper;
import com.jalviro.qmqzzs.utils.log.LoggerFactory;
import com.jalviro.qmqzzs.widget.AbilityView;
import com.jalviro.qmqzzs.widget.ProgressDialogWrapper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 枪械对比
 */
public class ArmoryConstrastActivity extends ShareActivity implements
        View.OnClickListener {
    private ImageView picOne;
    private ImageView picTwo;
    private TextView starsOne;
    private TextView starsTwo;
    private TextView nameOne;
    private TextView nameTwo;
    private AbilityView abilityView;
    private LinearLayout flashsOne;
    private LinearLayout flashsTwo;
    private LinearLayout gunsightOne;
    private LinearLayout gunsightTwo;
    Gun gunOne;
    Gun gunTwo;
    private LinearLayout heroOne;
    private LinearLayout heroTwo;
    private LinearLayout reloadOne;
    private LinearLayout reloadTwo;
    private LinearLayout cutgunOne;
    private LinearLayout cutgunTwo;
    /**
     * Shared by both gun pictures: the same default drawable covers loading, failure and empty
     * URLs, results are cached in memory and on disk, and RGB_565 uses two bytes per pixel instead
     * of ARGB_8888's four.
     */
    private static DisplayImageOptions IMAGE_OPTIONS;
    ProgressDialogWrapper shareDialog2;
    String shareUrl;

    static {
        IMAGE_OPTIONS = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.gun_default)
                .showImageOnFail(R.drawable.gun_default)
                .showImageForEmptyUri(R.drawable.gun_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Builds the custom view used as the share menu item's action view; the given listener handles
     * its clicks.
     */
    private View createTitleButton(final int textRes,
                                   final View.OnClickListener listener) {
        final View view = LayoutInflater.from(this).inflate(
                R.layout.layout_title_btn, null);
        ((TextView) view.findViewById(R.id.text)).setText(textRes);
        view.setOnClickListener(listener);
        return view;
    }

    /**
     * Caps the displayed count at 5; an attack of 8 shows "5", although the toast in onClick
     * reports the full value.
     */
    private void showFlashs(int flashs, LinearLayout container) {
        if (flashs > 5) {
            flashs = 5;
        }
        // Clearing first lets repeated binds replace the badge instead of stacking a second one.
        container.removeAllViews();
        TextView txt = new TextView(this);
        txt.setTextColor(activity.getResources().getColor(R.color.color_eight));

        txt.setText("" + flashs);
        Drawable d = activity.getResources().getDrawable(R.drawable.armory_detail_flash);
        // setCompoundDrawables draws with the bounds already set on the drawable, so they are set
        // to its minimum size here.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        txt.setCompoundDrawables(null, d, null, null);
        txt.setGravity(Gravity.CENTER_HORIZONTAL);
        container.addView(txt);

    }

    /**
     * The badge appears only for a positive attack value; zero or negative hides the whole
     * container.
     */
    private void bindFlashs(Gun gun, LinearLayout container) {
        if (gun.getAttack() > 0) {
            container.setVisibility(View.VISIBLE);
            showFlashs(gun.getAttack(), container);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Picks a background by level range, 0 to 3, 4 to 6 and 7 to 9, with every other value,
     * including 10 and above, using the level10 drawable.
     */
    private void bindStars(Gun gun, TextView tv) {
        if (gun.getLevel() >= 0 && gun.getLevel() <= 3) {
            tv.setBackgroundResource(R.drawable.armory_level13);
        } else if (gun.getLevel() > 3 && gun.getLevel() <= 6) {
            tv.setBackgroundResource(R.drawable.armory_level46);
        } else if (gun.getLevel() > 6 && gun.getLevel() <= 9) {
            tv.setBackgroundResource(R.drawable.armory_level79);
        } else {
            tv.setBackgroundResource(R.drawable.armory_level10);
        }
        // Badge text from the level: 20 gives remainder 0 and shows 20/10 = "2"; 12 gives
        // remainder 2 and, being at least 10, shows "3"; 5 shows "5".
        int remainder = gun.getLevel() % 10;
        if (remainder == 0) {
            tv.setText("" + gun.getLevel() / 10);
        } else {
            if (gun.getLevel() >= 10) {
                tv.setText("" + (remainder + 1));
            } else {
                tv.setText("" + remainder);
            }
        }
    }

    /**
     * Either gun may be null; each side is bound only when its gun is present, and a null gun
     * leaves that side's views as inflated.
     */
    private void bindGuns(Gun gunOne, Gun gunTwo) {
        if (gunOne != null) {
            ImageLoadHelper.displayImage(gunOne.getImgUrl(), picOne, IMAGE_OPTIONS);
            // Level 0 hides the badge, so bindStars never runs for it.
            if (gunOne.getLevel() == 0) {
                starsOne.setVisibility(View.GONE);
            } else {
                starsOne.setVisibility(View.VISIBLE);
                bindStars(gunOne, starsOne);
            }
            nameOne.setText(gunOne.getName());
            // The scope marker is visible only for sniper guns.
            int gunSight = gunOne.isSniper() ? View.VISIBLE : View.GONE;
            gunsightOne.setVisibility(gunSight);
            bindFlashs(gunOne, flashsOne);
            bindHero(gunOne, heroOne);
            bindCutGun(gunOne, reloadOne);
            bindReload(gunOne, cutgunOne);
            // Both guns set the same alpha; gunOne's attributes are added first in teal and
            // gunTwo's second in violet, so the chart holds one series per present gun.
            this.abilityView.setAlpha(150);
            this.abilityView.addData(gunOne.getAttributes(),
                    Color.parseColor("#2ccbb6"));
        }
        if (gunTwo != null) {
            ImageLoadHelper.displayImage(gunTwo.getImgUrl(), picTwo, IMAGE_OPTIONS);
            if (gunTwo.getLevel() == 0) {
                starsTwo.setVisibility(View.GONE);
            } else {
                starsTwo.setVisibility(View.VISIBLE);
                bindStars(gunTwo, starsTwo);
            }
            nameTwo.setText(gunTwo.getName());
            int gunSightTwo = gunTwo.isSniper() ? View.VISIBLE : View.GONE;
            gunsightTwo.setVisibility(gunSightTwo);
            bindFlashs(gunTwo, flashsTwo);
            bindHero(gunTwo, heroTwo);
            bindCutGun(gunTwo, reloadTwo);
            bindReload(gunTwo, cutgunTwo);
            this.abilityView.setAlpha(150);
            this.abilityView.addData(gunTwo.getAttributes(),
                    Color.parseColor("#5138ed"));
        }
    }

    /**
     * Replaces the container's content with one hero count, icon above the number, offset 5dp from
     * the left (converted to pixels for the screen density).
     */
    private void showHero(int hero, LinearLayout container) {
        container.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtils.dpToPx(activity, 5);
        TextView txt = new TextView(this);
        txt.setText("" + hero);
        txt.setTextColor(activity.getResources().getColor(R.color.color_eight));
        Drawable d = activity.getResources().getDrawable(R.drawable.icon_hero);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        txt.setCompoundDrawables(null, d, null, null);
        txt.setGravity(Gravity.CENTER_HORIZONTAL);
        container.addView(txt, params);

    }

    /**
     * Shown only for a positive hero value.
     */
    private void bindHero(Gun gun, LinearLayout container) {
        if (gun.getHero() > 0) {
            container.setVisibility(View.VISIBLE);
            showHero(gun.getHero(), container);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Same layout as showHero but with the cutting-gun icon.
     */
    private void showCutGun(int cutgun, LinearLayout container) {
        container.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtils.dpToPx(activity, 5);
        TextView txt = new TextView(this);
        txt.setText("" + cutgun);
        txt.setTextColor(activity.getResources().getColor(R.color.color_eight));
        Drawable d = activity.getResources().getDrawable(R.drawable.icon_cutting_gun);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        txt.setCompoundDrawables(null, d, null, null);
        txt.setGravity(Gravity.CENTER_HORIZONTAL);
        container.addView(txt, params);

    }

    /**
     * Shows the chgAmmo count through showReload when it is positive, otherwise hides the
     * container.
     */
    private void bindCutGun(Gun gun, LinearLayout container) {
        if (gun.getChgAmmo() > 0) {
            container.setVisibility(View.VISIBLE);
            showReload(gun.getChgAmmo(), container);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every view used by bindGuns and onClick and makes the pictures, badges and scope
     * markers clickable; it must run before bindGuns.
     */
    private void unregisterListeners() {
        picOne = (ImageView) findViewById(R.id.img_armoayconstrast_pic_one);
        picTwo = (ImageView) findViewById(R.id.img_armoayconstrast_pic_two);
        gunsightOne = (LinearLayout) findViewById(R.id.img_armoryconstrast_gunsight_one);
        gunsightTwo = (LinearLayout) findViewById(R.id.img_armoryconstrast_gunsight_two);
        starsOne = (TextView) findViewById(R.id.txt_armoayconstrast_star_one);
        starsTwo = (TextView) findViewById(R.id.txt_armoayconstrast_star_two);
        nameOne = (TextView) findViewById(R.id.txt_armoayconstrast_name_one);
        nameTwo = (TextView) findViewById(R.id.txt_armoayconstrast_name_two);
        flashsOne = (LinearLayout) findViewById(R.id.layout_armoryconstrast_flashs_one);
        flashsTwo = (LinearLayout) findViewById(R.id.layout_armoryconstrast_flashs_two);
        flashsOne.setOnClickListener(this);
        flashsTwo.setOnClickListener(this);
        heroOne = (LinearLayout) findViewById(R.id.armoryconstrast_hero_one);
        heroTwo = (LinearLayout) findViewById(R.id.armoryconstrast_hero_two);
        reloadOne = (LinearLayout) findViewById(R.id.armoryconstrast_reload_one);
        reloadTwo = (LinearLayout) findViewById(R.id.armoryconstrast_reload_two);
        abilityView = (AbilityView) findViewById(R.id.armoayconstrast_abilityview);
        cutgunOne = (LinearLayout) findViewById(R.id.armoryconstrast_cutgun_one);
        cutgunTwo = (LinearLayout) findViewById(R.id.armoryconstrast_cutgun_two);
        cutgunTwo.setOnClickListener(this);
        cutgunOne.setOnClickListener(this);
        reloadOne.setOnClickListener(this);
        reloadTwo.setOnClickListener(this);
        picOne.setOnClickListener(this);
        heroOne.setOnClickListener(this);
        heroTwo.setOnClickListener(this);
        picTwo.setOnClickListener(this);
        gunsightOne.setOnClickListener(this);
        gunsightTwo.setOnClickListener(this);

    }

    /**
     * Same layout as showHero but with the reload icon.
     */
    private void showReload(int reload, LinearLayout container) {
        container.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtils.dpToPx(activity, 5);
        TextView txt = new TextView(this);
        txt.setText("" + reload);
        txt.setTextColor(activity.getResources().getColor(R.color.color_eight));
        Drawable d = activity.getResources().getDrawable(R.drawable.icon_reload);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        txt.setCompoundDrawables(null, d, null, null);
        txt.setGravity(Gravity.CENTER_HORIZONTAL);
        container.addView(txt, params);

    }

    /**
     * Shows the chgGun count through showCutGun when it is positive, otherwise hides the
     * container.
     */
    private void bindReload(Gun gun, LinearLayout container) {
        if (gun.getChgGun() > 0) {
            container.setVisibility(View.VISIBLE);
            showCutGun(gun.getChgGun(), container);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * The progress dialog is created once and reused on later shares; it cannot be cancelled, so
     * it stays up until other code dismisses it.
     */
    private void shareContent() {
        if (shareDialog2 == null) {
            shareDialog2 = new ProgressDialogWrapper(activity);
            shareDialog2.setCancelable(false);
        }
        shareDialog2.show();
        // The thread receives this activity and runs off the UI thread.
        new ArmoryImageCheckThread(this).start();
    }

    /**
     * Runs when a share target is picked; the share text, the temporary PNG path and shareUrl go
     * into the payload.
     */
    @Override
    public void onItemClick2(BaseThird third, int position) {
        super.onItemClick2(third, position);
        ShareContent shareContent = new ShareContent(getString(R.string.share_armory_contrast_detail), AppConfig.Paths.TEMP_PNG);
        shareContent.setUrl(shareUrl);
        // The title slots both names into the format string, for example "A pk B" for guns named A
        // and B.
        shareContent.setTitle(String.format(
                getString(R.string.share_armory_title),
                gunOne.getName() + " pk " + gunTwo.getName()));

        // Logs an analytics event before handing the payload to the chosen platform, whose result
        // goes to ShareResultListener.
        UmengHelper.onEvent(this, "Contrast_Share");
        third.share(shareContent, new ShareResultListener(
                this));
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.btn_share:
                shareContent();
                break;
            case R.id.img_armoayconstrast_pic_one:
                intent = new Intent(this,
                        PictureActivity.class);
                intent.putExtra("image_path", gunOne.getImgUrl());
                startActivity(intent);
                break;
            case R.id.img_armoayconstrast_pic_two:
                intent = new Intent(this,
                        PictureActivity.class);
                intent.putExtra("image_path", gunTwo.getImgUrl());
                startActivity(intent);
                break;
            // The scope markers only show a fixed label, without a value.
            case R.id.img_armoryconstrast_gunsight_one:
                showToast(getString(R.string.gunsight));
                break;
            // The flash toasts fall back to 0 when the gun is null and otherwise show the full,
            // uncapped attack value.
            case R.id.layout_armoryconstrast_flashs_one:
                showToast(getString(R.string.flashs)
                        + (gunOne != null ? gunOne.getAttack() : 0));
                break;
            case R.id.armoryconstrast_hero_one:
                showToast(getString(R.string.hero_value) + gunOne.getHero());
                break;
            case R.id.armoryconstrast_reload_one:
                showToast(getString(R.string.reload_gun) + gunOne.getChgAmmo());
                break;
            case R.id.armoryconstrast_cutgun_one:
                showToast(getString(R.string.cut_gun) + gunOne.getChgGun());
                break;
            case R.id.img_armoryconstrast_gunsight_two:
                showToast(getString(R.string.gunsight));
                break;
            case R.id.layout_armoryconstrast_flashs_two:
                showToast(getString(R.string.flashs)
                        + (gunTwo != null ? gunTwo.getAttack() : 0));
                break;
            case R.id.armoryconstrast_hero_two:
                showToast(getString(R.string.hero_value) + gunTwo.getHero());
                break;
            case R.id.armoryconstrast_reload_two:
                showToast(getString(R.string.reload_gun) + gunTwo.getChgAmmo());
                break;
            case R.id.armoryconstrast_cutgun_two:
                showToast(getString(R.string.cut_gun) + gunTwo.getChgGun());
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        LoggerFactory.getInstance().log("testtest", getString(R.layout.activity_armorycontrast));
        setContentView(R.layout.activity_armorycontrast);
        setTitle(getString(R.string.armory_constrast));
        unregisterListeners();
        // Both guns come from the launching intent's extras under "gun_one" and "gun_two" and are
        // kept in the fields that onClick and onItemClick2 read.
        Bundle bundle = getIntent().getExtras();
        gunOne = (Gun) bundle.get("gun_one");
        gunTwo = (Gun) bundle.get("gun_two");
        // Binding happens after the view lookup above and after both extras are read.
        bindGuns(gunOne, gunTwo);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share item's id is btn_share, which onClick routes to shareContent; a custom title
        // button is shown in place of the default menu item view.
        menu.add(R.string.share).setItemId(R.id.btn_share)
                .setActionView(createTitleButton(R.string.share, this)).setShowAsAction(1);

        return super.onCreateOptionsMenu(menu);
    }

}
