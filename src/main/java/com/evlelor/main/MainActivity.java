/*
 * Hosts three tab fragments in a ViewPager switched from a menu, keeps the header row above them
 * in step with the selected tab, and checks for a newer app version when created. The constructor
 * builds the fragments and the version callback before onCreate wires the pager to the same
 * tabFragments list, so a list index, a pager position and currentTab all name the same tab.
 * Header taps are routed in onClick by view id and currentTab: search or a share dialog for the
 * action icon, a profile dialog for the avatar, and delete-mode toggling for the text label on tab
 * 2. Delete mode can also be set from outside through DeleteModeEvent; both paths post
 * DeleteModeChangedEvent and set the same label.
 */
package com.evlelor.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvelin.main.activity.TabBaseActivity;
import com.evlelor.search.KidsSearchActivity;
import com.garririo.model.NewVersionBean;
import com.quararex.kids.R;
import com.wifi.openapi.data.WKData;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.ApiService;
import unnamed.AppConfig;
import unnamed.BackPressTimes;
import unnamed.CollectionTabFragment;
import unnamed.DeleteModeChangedEvent;
import unnamed.DeleteModeEvent;
import unnamed.DialogHelper;
import unnamed.DialogHelper$11;
import unnamed.DialogHelper$12;
import unnamed.DialogHelper$13;
import unnamed.DialogHelper$9;
import unnamed.EventBusManager;
import unnamed.ExploreTabFragment;
import unnamed.HomeTabFragment;
import unnamed.HttpCallback;
import unnamed.JsonUtils;
import unnamed.GarririoR;
import unnamed.PrefsUtils;
import unnamed.Subscribe;
import unnamed.TabContent;
import unnamed.TabItem;
import unnamed.TabPagerAdapter;
import unnamed.ToastUtils;

public class MainActivity extends TabBaseActivity implements View.OnClickListener
{
  /**
   * Attached only in onCreate, so handleTabSelected depends on onCreate having run first.
   */
  private ViewPager pager;
  /**
   * Fragments in pager order; the index is the tab number used by currentTab, handleTabSelected
   * and updateTabHeader.
   */
  ArrayList<TabItem> tabFragments;
  /**
   * Starts at 0 to match the header drawn for tab 0 in onCreate.
   */
  private int currentTab;
  /**
   * Built in the constructor and handed to ApiService.checkVersion in onCreate.
   */
  HttpCallback versionCheckCallback;

  public MainActivity()
  {
    // Each fragment gets its index as the itemId argument and is added to the list in the same
    // order, e.g. the explore fragment is itemId 1 and tabFragments.get(1).
    this.tabFragments = new ArrayList<>();
    HomeTabFragment homeTabFragment = new HomeTabFragment();
    addTab(homeTabFragment, 0);
    this.tabFragments.add(homeTabFragment);
    ExploreTabFragment exploreTabFragment = new ExploreTabFragment();
    addTab(exploreTabFragment, 1);
    this.tabFragments.add(exploreTabFragment);
    CollectionTabFragment collectionTabFragment = new CollectionTabFragment();
    addTab(collectionTabFragment, 2);
    this.tabFragments.add(collectionTabFragment);
    this.currentTab = 0;
    this.versionCheckCallback = new HttpCallback()
    {
      @Override
      public final void onResponse(int code, String response)
      {
        // Drops responses that arrive after the activity is finishing, and any non-200 status, so
        // no dialog is built on a closing window.
        if ((MainActivity.this.isFinishing()) || (code != 200))
          return;
        NewVersionBean versionBean = JsonUtils.fromJson(response, NewVersionBean.class);
        if ((versionBean == null) || (versionBean.getRes() == null))
          return;
        final NewVersionBean.ResBean resBean = versionBean.getRes();
        // An update needs a download URL; without apkUrl nothing is shown.
        if (TextUtils.isEmpty(resBean.getApkUrl()))
          return;
        MainActivity activity = MainActivity.this;
        String description = resBean.getDes();
        // Run when the update is confirmed: opens the URL with ACTION_VIEW through a chooser, or
        // shows a short toast when no installed app can handle it, since startActivity would
        // otherwise throw ActivityNotFoundException.
        DialogHelper.Callback downloadCallback = new DialogHelper.Callback()
        {
          @Override
          public final void onConfirm()
          {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(resBean.getApkUrl()));
            if (intent.resolveActivity(MainActivity.this.getPackageManager()) != null)
            {
              MainActivity.this.startActivity(Intent.createChooser(intent, "请选择下载器"));
              return;
            }
            Toast.makeText(MainActivity.this.getApplicationContext(), "没有匹配的程序", 0).show();
          }
        };
        // A forced update makes the dialog non-cancelable: outside touches and back do not cancel
        // it, and the close icon is hidden below.
        boolean cancelable = !resBean.isForceUpdate();
        Dialog dialog = new Dialog(activity, GarririoR.style.fullScreenDialog);
        dialog.requestWindowFeature(9);
        dialog.setContentView(GarririoR.layout.garririo_update_dialog);
        Window window = dialog.getWindow();
        // With no window or an empty description the callback returns before show(), so no dialog
        // appears.
        if ((window == null) || (TextUtils.isEmpty(description)))
          return;
        TextView descriptionView = (TextView)dialog.findViewById(GarririoR.id.tv_des);
        // Description lines are separated by '|'
        String[] lines = description.split("\\|");
        // Joins the parts with a newline between each, none after the last: "a|b|c" gives three
        // lines; String.split drops trailing empty parts, so "a|b|" gives two.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < lines.length; i++)
        {
          builder.append(lines[i]);
          if (i != lines.length - 1)
            builder.append("\n");
        }
        descriptionView.setText(builder.toString());
        // MATCH_PARENT in both directions, filling the screen.
        window.setLayout(-1, -1);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(null);
        if (cancelable)
        {
          // One listener serves both the background root and the close icon.
          DialogHelper$11 closeListener = new DialogHelper$11(dialog);
          dialog.findViewById(GarririoR.id.vg_root).setOnClickListener(closeListener);
          dialog.findViewById(GarririoR.id.iv_close).setOnClickListener(closeListener);
        }
        else
        {
          dialog.findViewById(GarririoR.id.iv_close).setVisibility(8);
        }
        // The update button gets the download callback, the dialog and the cancelable flag
        // together.
        dialog.findViewById(GarririoR.id.tv_update).setOnClickListener(new DialogHelper$12(downloadCallback, dialog, cancelable));
        if (!cancelable)
          dialog.setOnKeyListener(new DialogHelper$13(activity));
        dialog.show();
      }
    };
  }

  /**
   * Stores the tab index under "itemId" in the fragment's arguments; called from the constructor,
   * before any fragment is added to the pager.
   */
  private static void addTab(TabContent tabContent, int itemId)
  {
    Bundle bundle = new Bundle();
    bundle.putInt("itemId", itemId);
    tabContent.setArguments(bundle);
  }

  @Override
  public final void handleTabSelected(MenuItem item)
  {
    // Maps the three menu ids to tabs 0 to 2; any other id yields -1.
    int itemId = item.getItemId();
    int previousTab = this.currentTab;
    int tab;
    if (itemId == R.id.fi)
      tab = 0;
    else if (itemId == R.id.fj)
      tab = 1;
    else if (itemId == R.id.fk)
      tab = 2;
    else
      tab = -1;
    this.currentTab = tab;
    // Reselecting the current tab returns early, leaving the header, the pager and the analytics
    // event untouched.
    if (previousTab == tab)
    {
      this.tabFragments.get(previousTab);
      return;
    }
    updateTabHeader(tab);
    this.tabFragments.get(tab);
    // Changes page without the smooth-scroll animation.
    this.pager.setCurrentItem(tab, false);
    // Logs the item's title as an analytics event once per real tab change.
    WKData.onEvent(item.getTitle().toString());
  }

  /**
   * Tabs 0 and 1 show avatar, action icon and age text with the label hidden; tab 2 hides avatar
   * and age and shows the label. Any other value only resets the click listeners.
   */
  public final void updateTabHeader(int tab)
  {
    ImageView actionImageView = (ImageView)findViewById(R.id.a0);
    TextView actionTextView = (TextView)findViewById(R.id.a1);
    TextView ageTextView = (TextView)findViewById(R.id.a2);
    ImageView avatarImageView = (ImageView)findViewById(R.id.z);
    if ((tab == 0) || (tab == 1))
    {
      avatarImageView.setVisibility(0);
      actionImageView.setVisibility(0);
      ageTextView.setVisibility(0);
      actionTextView.setVisibility(8);
      // Gender 0 means no profile is set, so a generic age text and avatar are shown and the
      // stored birth date is not read.
      int gender = PrefsUtils.getInt("profile", "gender");
      if (gender == 0)
      {
        ageTextView.setText("年龄");
        avatarImageView.setImageResource(R.drawable.gh);
      }
      else
      {
        String yearsText = null;
        int year = PrefsUtils.getInt("profile", "year");
        int month = PrefsUtils.getInt("profile", "month");
        // A missing birth year defaults to three years before the current one.
        if (year == 0)
          year = Calendar.getInstance().get(1) - 3;
        // Calendar.MONTH is zero-based, so 1 is added and the stored month is taken as 1-based.
        // E.g. now June 2024 (MONTH 5), born 2021 month 3: (2024 - 2021) * 12 + (6 - 3) = 39, so
        // years 3 and months 3.
        int ageInMonths = (Calendar.getInstance().get(1) - year) * 12 + (Calendar.getInstance().get(2) + 1 - month);
        int years = ageInMonths / 12;
        int months = ageInMonths % 12;
        // With years 0 only months are shown, and a negative month count shows the prenatal text;
        // otherwise the years text is followed by the months.
        if (years != 0)
          yearsText = years + "岁";
        // A negative age means the child is not born yet
        ageTextView.setText(yearsText == null ? (months >= 0 ? months + "个月" : "胎教") : yearsText + months + "个月");
        // Gender values 1 and 2 pick the two avatars; any other non-zero value leaves the image as
        // it was.
        if (gender == 1)
          avatarImageView.setImageResource(R.drawable.gg);
        else if (gender == 2)
          avatarImageView.setImageResource(R.drawable.gi);
      }
      actionImageView.setImageResource(R.drawable.gj);
    }
    else if (tab == 2)
    {
      avatarImageView.setVisibility(8);
      actionImageView.setVisibility(0);
      ageTextView.setVisibility(8);
      actionTextView.setVisibility(0);
      actionTextView.setText(R.string.bq);
      actionImageView.setImageResource(R.drawable.gl);
    }
    // Listeners are set on every call so each header view reaches onClick whatever tab is shown.
    actionImageView.setOnClickListener(this);
    avatarImageView.setOnClickListener(this);
    actionTextView.setOnClickListener(this);
  }

  @Override
  public void onBackPressed()
  {
    // The shared two-slot array holds the last two press times; it is recreated when null or of
    // another size.
    if ((BackPressTimes.hits == null) || (2 != BackPressTimes.hits.length))
      BackPressTimes.hits = new long[2];
    // Shifts the older time into slot 0 so slot 1 can take the current one.
    System.arraycopy(BackPressTimes.hits, 1, BackPressTimes.hits, 0, BackPressTimes.hits.length - 1);
    long[] hits = BackPressTimes.hits;
    hits[hits.length - 1] = SystemClock.uptimeMillis();
    // Exit only when back is pressed twice within two seconds
    boolean exit;
    // Exits when the previous press was within 2000 ms: presses at 10000 and 11500 give [10000,
    // 11500] and 10000 >= 9500, so it exits. A fresh array starts with 0 in slot 0, so a single
    // press exits only if uptime is at most 2000 ms.
    if (BackPressTimes.hits[0] >= SystemClock.uptimeMillis() - 2000L)
    {
      // Cleared so the next visit again needs two presses.
      BackPressTimes.hits = null;
      exit = true;
    }
    else
    {
      exit = false;
    }
    if (exit)
    {
      super.onBackPressed();
      return;
    }
    ToastUtils.show("再按一次退出应用");
  }

  @Override
  public void onClick(View view)
  {
    int id = view.getId();
    // On tab 2 the label toggles delete mode, choosing the direction by comparing its own text
    // with string bp.
    if (id == R.id.a1)
    {
      if (this.currentTab == 2)
      {
        TextView deleteTextView = (TextView)view;
        if (TextUtils.equals(deleteTextView.getText(), getResources().getString(R.string.bp)))
        {
          // Text bp means delete mode is on: leave it and show bq; otherwise enter it and show bp.
          EventBusManager.getDefault().post(new DeleteModeChangedEvent(false));
          deleteTextView.setText(R.string.bq);
          return;
        }
        EventBusManager.getDefault().post(new DeleteModeChangedEvent(true));
        deleteTextView.setText(R.string.bp);
      }
    }
    else if (id == R.id.a0)
    {
      int tab = this.currentTab;
      // The action icon opens search on tabs 0 and 1 and a full-screen share dialog on tab 2.
      if ((tab == 0) || (tab == 1))
      {
        startActivity(new Intent(this, KidsSearchActivity.class));
        WKData.onEvent("search");
        return;
      }
      if (tab == 2)
      {
        Dialog dialog = new Dialog(this, GarririoR.style.fullScreenDialog);
        dialog.requestWindowFeature(9);
        dialog.setContentView(GarririoR.layout.garririo_share_dialog);
        Window window = dialog.getWindow();
        if (window != null)
        {
          window.setLayout(-1, -1);
          dialog.setCanceledOnTouchOutside(true);
          dialog.setCancelable(true);
          // One listener handles the root, the close icon and both share targets.
          DialogHelper$9 shareListener = new DialogHelper$9(dialog, this);
          dialog.findViewById(GarririoR.id.vg_root).setOnClickListener(shareListener);
          dialog.findViewById(GarririoR.id.iv_close).setOnClickListener(shareListener);
          dialog.findViewById(GarririoR.id.vg_share_friends).setOnClickListener(shareListener);
          dialog.findViewById(GarririoR.id.vg_share_wx).setOnClickListener(shareListener);
          dialog.show();
        }
      }
    }
    else if (id == R.id.z)
    {
      int tab = this.currentTab;
      // Only tabs 0 and 1 react, as tab 2 hides the avatar.
      if ((tab == 0) || (tab == 1))
        DialogHelper.showProfileDialog(this, new DialogInterface.OnDismissListener()
        {
          @Override
          public final void onDismiss(DialogInterface dialogInterface)
          {
            // After the profile dialog closes the header is redrawn and, if a gender is now set,
            // gender, year and month are sent with ApiService.updateProfile.
            MainActivity.this.updateTabHeader(0);
            int gender = PrefsUtils.getInt("profile", "gender");
            if (gender != 0)
              ApiService.updateProfile(gender, PrefsUtils.getInt("profile", "year"), PrefsUtils.getInt("profile", "month"));
          }
        });
    }
  }

  /**
   * Runs on the main thread for DeleteModeEvent; posts the matching DeleteModeChangedEvent and
   * sets the label just as a tap on it would.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void enterDeleteMode(DeleteModeEvent event)
  {
    TextView deleteTextView = (TextView)findViewById(R.id.a1);
    if (event.enabled)
    {
      EventBusManager.getDefault().post(new DeleteModeChangedEvent(true));
      deleteTextView.setText(R.string.bp);
      return;
    }
    EventBusManager.getDefault().post(new DeleteModeChangedEvent(false));
    deleteTextView.setText(R.string.bq);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Set before super.onCreate; inflatedView is read only after that call.
    this.layoutResId = R.layout.aq;
    super.onCreate(savedInstanceState);
    this.pager = ((ViewPager)this.inflatedView.findViewById(R.id.hk));
    // Keeps one page on each side of the current page alive.
    this.pager.setOffscreenPageLimit(1);
    this.pager.setAdapter(new TabPagerAdapter(d(), this.tabFragments));
    // Draws the header for tab 0, matching currentTab's starting value.
    updateTabHeader(0);
    ApiService.checkVersion(AppConfig.versionCode, this.versionCheckCallback);
  }
}
