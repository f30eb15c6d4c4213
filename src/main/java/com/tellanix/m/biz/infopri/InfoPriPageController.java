/*
 * Sends paged requests for the yh or ny info lists and, when a response arrives, moves its list
 * into InfoPriCache and opens a ListInfoFragment for it. requestPage shows a progress dialog and
 * passes this controller as the callback. doSucess then dismisses the dialog and chooses the list
 * key from the interface code.
 */
package com.tellanix.m.biz.infopri;

import android.os.Bundle;

import com.tellanix.m.R;
import com.tellanix.m.dialog.DialogManager;
import com.tellanix.m.dialog.ProgressDialogHelper;
import com.tellanix.m.base.fragment.BasePageController;
import com.tellanix.m.base.fragment.BizFragment;
import com.tellanix.m.http.HttpManager;
import com.tellanix.m.http.bean.MBSResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoPriPageController
  extends BasePageController
{
  public InfoPriPageController(BizFragment fragment)
  {
    super(fragment);
  }
  
  /**
   * Reads the list stored under key in the response data. An empty list shows the no-info message
   * and returns false, so no list page opens. Otherwise the list becomes InfoPriCache's items and
   * true is returned.
   */
  private boolean loadListOrWarn(Map<String, Object> data, String key)
  {
    List<Map<String, Object>> list = (List)data.get(key);
    if (list.size() == 0)
    {
      DialogManager.getInstance().showMessage(this.activity, this.activity.getString(R.string.input_error), this.activity.getString(R.string.no_info));
      return false;
    }
    InfoPriCache.getInstance().setItems(list);
    return true;
  }
  
  public void requestPage(String reqCode)
  {
    ProgressDialogHelper.getInstance().showDefault(this.activity);
    Map<String, String> req = new HashMap<String, String>();
    // Always asks for the first page, page 0, with 10 entries.
    req.put("curPage", "0");
    req.put("showNum", "10");
    HttpManager.requestMBSServer(req, reqCode, this);
  }
  
  @SuppressWarnings("unchecked")
  @Override
  public boolean doSucess(MBSResponse response, String requestBankInterface, String... extendInfos)
  {
    ProgressDialogHelper.getInstance().dismiss();
    Map<String, Object> data = response.getData();
    ListInfoFragment  fragment;
    Bundle bundle = new Bundle();
    // The interface code is passed on to the list fragment as its "part" argument, and the
    // fragment is started with request code 1000; any other code opens nothing here.
    if (requestBankInterface.equals("ts060101"))
    {
       if (loadListOrWarn(data, "yhList"))
       {
    	   fragment = new ListInfoFragment();
           bundle.putString("part", "ts060101");
           fragment.setArguments(bundle);
           startFragmentForResult(fragment,1000);
       }
      
    }
    else if(requestBankInterface.equals("ts060201"))
    {
    	 if (loadListOrWarn(data, "nyList"))
         { 
    		 fragment = new ListInfoFragment();
             bundle.putString("part", "ts060201");
             fragment.setArguments(bundle);
             startFragmentForResult(fragment,1000);
        }
    }
    return super.doSucess(response, requestBankInterface, extendInfos);
  }
}
