/*
 * Builds the left sliding menu: a header with the user's avatar, name, message line and last-login
 * details, a list menu, a grid menu, and one button that starts login or exits the app depending
 * on BaseApplication.isLogin. onCreateView inflates the layout, creates the AllFunctionController
 * and wires both menus, so every other public method needs it to have run first. The two adapters
 * share one selection: picking an item in one menu clears the other. selectedIconId records the
 * icon of the last pick, so resetMenuSelection can tell whether anything other than the default is
 * chosen. Other code switches the header between showNotLoggedIn and showLoginInfo.
 */
package com.tellanix.m.biz;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tellanix.m.R;
import com.tellanix.m.base.activity.LeftMenuBean;
import com.tellanix.m.base.application.BaseApplication;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.bitmap.BitmapTools;
import com.tellanix.m.biz.acc.accdetail.AccDetailQueryFragment;
import com.tellanix.m.biz.advice.AdviceNewFragment;
import com.tellanix.m.biz.allfunction.AllFunctionController;
import com.tellanix.m.biz.home.adapter.GridMenuAdapter;
import com.tellanix.m.biz.home.adapter.ListMenuAdapter;
import com.tellanix.m.biz.home2.me.HomeContactUsFragment;
import com.tellanix.m.biz.home2.me.HomeSafeCenterFragment;
import com.tellanix.m.biz.login.LoginFragment;
import com.tellanix.m.biz.safecenter.fragment.AboutFragment;
import com.tellanix.m.utils.DataUtil;

import java.util.Map;

public class LeftSlidingPaneFragment extends BizFragment
{
    /**
     * Starts at the default selector drawable. resetMenuSelection treats any other value as a sign
     * that a menu item was picked, and item clicks overwrite it with the adapter's icon for that
     * position.
     */
    protected int selectedIconId = R.drawable.selector_for_mbank_radiobtn; 
    
    /**
     * Created in onCreateView before the menus exist; openGridFunction sends grid positions 0 to 3
     * to it.
     */
    private AllFunctionController allFunctionHelper;
    
    private View rootView;
    
    private ImageView userPicView;
    private TextView userNameView;
    private TextView obligateView;
    private TextView loginMsgView;
    private Button exitButton;
    
    private ListView menuListView;
    private ListMenuAdapter listMenuAdapter;
    private GridView gridMenuView;
    private GridMenuAdapter gridMenuAdapter;
    
    /**
     * Must run after rootView is inflated, because every lookup goes through it. The list and grid
     * listeners use each other's adapter, which works because both adapters are built here before
     * any click can arrive.
     */
    private void initViews()
    {
        userPicView = (ImageView) rootView.findViewById(R.id.iv_user_pic);
        userNameView = (TextView) rootView.findViewById(R.id.tv_user_name);
        obligateView = (TextView) rootView.findViewById(R.id.tv_user_obligate);
        loginMsgView = (TextView) rootView.findViewById(R.id.tv_login_msg);
        
        initListMenu();
        initGridMenu();
        
        exitButton = (Button) rootView.findViewById(R.id.btn_exit_menu);
        exitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The same button has two roles: when logged out it shows content and starts login
                // with request code -1, and when logged in it exits the app. showNotLoggedIn and
                // showLoginInfo set its label to match.
                if(!BaseApplication.isLogin){
                    getmActivity().showContent();
                    LoginFragment.startLogin(LeftSlidingPaneFragment.this, -1);
                }else{
                    mActivity.exitApp();
                } 
            }
        });
        
        
    }
    
    /**
     * Binds LeftMenuBean.listMenu to the list. A click highlights that row, clears the grid's
     * highlight, opens the screen for that position and then shows content.
     */
    private void initListMenu(){
        listMenuAdapter = new ListMenuAdapter(LeftMenuBean.listMenu, getActivity());
        menuListView = (ListView) rootView.findViewById(R.id.list_menu);
        menuListView.setAdapter(listMenuAdapter);
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                listMenuAdapter.setSelectedIndex(position);
                gridMenuAdapter.setSelectedIndex(-1);
                // openMenuFragment clears every fragment except home before launching, so opening
                // one menu entry replaces whatever screen was open.
                openMenuFragment(position);
                selectedIconId = listMenuAdapter.getIconAt(position);
                getmActivity().showContent();
                
            }
        });
        // Starts with no row highlighted; -1 is the index both adapters use for "none".
        listMenuAdapter.setSelectedIndex(-1);
    }
    
    /**
     * Binds LeftMenuBean.gridMenu. A click clears the list highlight, so only one menu shows a
     * selection.
     */
    private void initGridMenu(){
        gridMenuAdapter = new GridMenuAdapter(LeftMenuBean.gridMenu, getActivity());
        gridMenuView = (GridView) rootView.findViewById(R.id.grid_menu);
        gridMenuView.setAdapter(gridMenuAdapter);
        gridMenuView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                listMenuAdapter.setSelectedIndex(-1);
                gridMenuAdapter.setSelectedIndex(position);
                // Position 4 opens the all-functions screen directly, so it skips the login check
                // that openGridFunction applies to positions 0 to 3.
                if (position == 4) {
                    AllFunctionController.openAllFunction(LeftSlidingPaneFragment.this);
                } else {
                    openGridFunction(position);
                }
                selectedIconId = gridMenuAdapter.getIconAt(position);
                getmActivity().showContent();
                
            }
        });
        
        gridMenuAdapter.setSelectedIndex(-1);
    }
    
    /**
     * Resets the header to the logged-out look and relabels the button as login, matching the
     * logged-out branch in its click listener. The login message line is set to empty text.
     */
    public void showNotLoggedIn(){
        resetMenuSelection();
        userPicView.setImageResource(R.drawable.home_avatar);
        userNameView.setText(R.string.not_login);
        obligateView.setText(R.string.this_position_for_obligatemsg);
        loginMsgView.setText("");
        exitButton.setText(R.string.login);
        
    }
    
    /**
     * Maps list positions 0 to 4 to their screens. Any other position still clears the fragments
     * but opens nothing. Help center is opened with the argument false.
     */
    public void openMenuFragment(int position){
        mActivity.cleanFragmentsExceptHome();
        switch (position) {
            case 0:
                HomeContactUsFragment.launch(LeftSlidingPaneFragment.this);
                break;
            case 1:
                HomeSafeCenterFragment.launch(LeftSlidingPaneFragment.this);
                break;
            case 2:
                showHelpCenter(false);
                break;
            case 3:
                AdviceNewFragment.open(LeftSlidingPaneFragment.this);
                break;
            case 4:
                AboutFragment.openAbout(LeftSlidingPaneFragment.this);
                break;
    
            default:
                break;
        }
    }

    /**
     * A null bitmap falls back to the avatar drawable, unlike showLoginInfo, which falls back to
     * home_avatar.
     */
    public void setAvatar(Bitmap bt) {
        if(bt != null){
            userPicView.setImageBitmap(bt);
        }else{
            userPicView.setImageResource(R.drawable.avatar);
        }
        
    }
    
    /**
     * Uses the same fallback as setAvatar, then always replaces the obligate text, even when
     * obligate is null.
     */
    public void setAvatarAndObligate(Bitmap bt, String obligate){
        if(bt != null){
            userPicView.setImageBitmap(bt);
        }else{
            userPicView.setImageResource(R.drawable.avatar);
        }
        obligateView.setText(obligate);
    }

    public void setObligateText(String obligateInfo) {
        obligateView.setText(obligateInfo);
    }

    /**
     * Reads custName, awoken, custImg, loginTime and cityName from the login map. Each value is
     * cast to String, so a non-string value throws ClassCastException. A present custImg is
     * decoded from Base64, and if that yields null the home_avatar drawable is shown.
     */
    public void showLoginInfo(Map<String, Object> info) {
        String name = (String) info.get("custName");
        String msg = (String) info.get("awoken");
        String imgStr = (String) info.get("custImg");
        Bitmap bt = null;
        if(imgStr != null){
            bt = BitmapTools.base64ToBitmap(imgStr);
        }
        
        String loginTime = (String) info.get("loginTime");
        String cityName = (String) info.get("cityName");
        
        // The login line is the last-login label, the formatted login time, " | " and the city,
        // with "--" in place of a null formatted time or a null city. For example, a null cityName
        // makes the text end in " | --". The time is formatted twice: once for the null test and
        // once for the text.
        StringBuffer sb = new StringBuffer();
        sb.append(getActivity().getString(R.string.mbank_last_login));
        sb.append(
                DataUtil.changeShowFormateWithTime(loginTime) == null ? "--" : DataUtil.changeShowFormateWithTime(loginTime)).append(
                " | ");
        sb.append(cityName == null ? "--" : cityName);
        String loginMsg = sb.toString();
        if(bt != null){
            userPicView.setImageBitmap(bt);
        }else{
            userPicView.setImageResource(R.drawable.home_avatar);
        }
        userNameView.setText(name);
        obligateView.setText(msg);
        loginMsgView.setText(loginMsg);
        exitButton.setText(R.string.menu_exit);
        // Sets a static flag on AccDetailQueryFragment each time login info is shown.
        AccDetailQueryFragment.showGuide = true;
    }

    /**
     * Enables or disables both menus together, so neither can take clicks while the other is
     * locked.
     */
    public void setMenuEnabled(boolean isEnabled) {
        menuListView.setEnabled(isEnabled);
        gridMenuView.setEnabled(isEnabled);
    }

    /**
     * Does nothing while selectedIconId still holds the default. Otherwise it restores the
     * default, highlights list row 0, clears the grid highlight and refreshes the list; only the
     * list adapter is notified here.
     */
    public void resetMenuSelection() {
        if (selectedIconId != R.drawable.selector_for_mbank_radiobtn){
            selectedIconId = R.drawable.selector_for_mbank_radiobtn;
            listMenuAdapter.setSelectedIndex(0);
            gridMenuAdapter.setSelectedIndex(-1);
            listMenuAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Clears fragments first, so even a logged-out tap closes open screens before login starts. A
     * logged-out user is sent to login with request code -1 and nothing in the switch runs.
     * Positions outside 0 to 3 do nothing.
     */
    public void openGridFunction(int position){
        mActivity.cleanFragmentsExceptHome();
        if (!BaseApplication.isLogin) {
            LoginFragment.startLogin(this, -1);
            return;
        }
        switch (position) {
            case 0:
                allFunctionHelper.openMyAcct();
                break;
            case 1:
                allFunctionHelper.openDebitDetailQuery();
                break;
            case 2:
                allFunctionHelper.openCrcdBillSelect();
                break;
            case 3:
                allFunctionHelper.openLoanApply();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void loginSuccess(Map<String, Object> map)
    {
        super.loginSuccess(map);
    }
    
    /**
     * Inflates with a null parent, then creates the controller before initViews so grid clicks can
     * reach it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.leftsliding_pane_fragment, null);
        allFunctionHelper = new AllFunctionController(this);
        initViews();
        return rootView;
    }

    

    

}
