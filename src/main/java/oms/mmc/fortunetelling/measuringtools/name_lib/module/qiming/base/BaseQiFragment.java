/*
 * Fragment base with a public QiMingActivity field that subclasses can read. Nothing here assigns
 * it.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.base;

import oms.mmc.fortunetelling.measuringtools.name_lib.base.BaseFragment;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.QiMingActivity;

public class BaseQiFragment extends BaseFragment {
	public QiMingActivity activity;
}
