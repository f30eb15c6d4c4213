/*
 * An empty BizFragment subclass that the swiping fragments extend.
 */
package com.tellanix.m.biz.swiping;

import com.tellanix.m.base.fragment.BizFragment;

public class SwipingBaseFragment extends BizFragment {
}
