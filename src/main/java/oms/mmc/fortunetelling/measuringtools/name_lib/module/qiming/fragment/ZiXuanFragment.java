/*
 * Drives a name-picking screen that is unlocked by payment. First it gets the stroke data: from
 * the in-memory string, then the ZiXuanBihuaManager cache, then a background request. parseBihua
 * turns that data into surname entries and a sorted list of scores, then loads word data for the
 * last (lowest) score, from ZiXuanWordManager or from the network. Background runnables never
 * touch views: they post results to ZiXuanHandler, which runs listener1/listener2 or stores a
 * parsed ZiXuanModel in wordResults on the main thread. Once the model for currentFenShu arrives,
 * the score column, the first- and second-character columns, the name preview and the collect
 * button are built in that order. Any score other than the last opens a pay dialog until payment
 * succeeds.
 */
package oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mmc.base.http.HttpListener;
import com.mmc.base.http.HttpResponse;
import com.mmc.base.http.error.HttpError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import oms.mmc.fortunetelling.measuringtools.name_lib.R;
import oms.mmc.fortunetelling.measuringtools.name_lib.component.LibPayVersionManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.http.ApiManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.model.Name;
import oms.mmc.fortunetelling.measuringtools.name_lib.model.UserInfo;
import oms.mmc.fortunetelling.measuringtools.name_lib.model.WordInfo;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.collect.db.CollectManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.JieMingActivity;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.jieming.model.CommonInfo;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.QiMingActivity;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.adapter.Zi1Adapter;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.base.BaseQiFragment;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.db.PayManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.db.ZiXuanBihua;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.db.ZiXuanBihuaManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.db.ZiXuanWord;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.db.ZiXuanWordManager;
import oms.mmc.fortunetelling.measuringtools.name_lib.module.qiming.model.ZiXuanModel;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.DeviceUtil;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.ToastUtil;
import oms.mmc.fortunetelling.measuringtools.name_lib.util.UIUtil;
import oms.mmc.fortunetelling.measuringtools.name_lib.widget.FilterZiDialog;
import oms.mmc.fortunetelling.measuringtools.name_lib.widget.FilterZiView;
import oms.mmc.fortunetelling.measuringtools.name_lib.widget.PayDialog;
import oms.mmc.util.FontConversion;
import oms.mmc.util.L;
import oms.mmc.versionhelper.VersionPayListener;

/**
 * 自选找名字
 * 第一步得到笔画数据（data.topView、data.scoreBiHua）
 * 第二步得到每个分数对应的字数据（data.score、data.scoreBiHua）
 */
@SuppressLint("ValidFragment")
public class ZiXuanFragment extends BaseQiFragment implements VersionPayListener {
	
	/**
	 * Receives messages 1 and 101–104 from the worker runnables; it holds this fragment only
	 * weakly.
	 */
	private ZiXuanHandler handler;
	/**
	 * The scoreBiHua object from the stroke data: each key is a score, and its string value is
	 * sent as the stroke list when that score's words are requested.
	 */
	private JSONObject jsonMap;
	/**
	 * Holds the surname Names built from topView and the given-name Names (index 0 is the first
	 * character, index 1 the second) that setCommonInfoUI shows.
	 */
	private CommonInfo commonInfo;
	private String bihuaData; // 笔画数据JSON
	/**
	 * Parsed models by score, filled only by handler message 1, so a score clicked a second time
	 * is shown without loading again.
	 */
	private HashMap<Integer,ZiXuanModel> wordResults = new HashMap<Integer, ZiXuanModel>();
	
	private PayDialog dialog;
	/**
	 * Non-null once the score column has been built; setFenShuUI builds it only on that first
	 * call.
	 */
	private Zi1Adapter fenshuAdapter;
	/**
	 * Stroke count of the selected first character, as text; getZi2Data uses it as the key into
	 * getGivenSelect().
	 */
	private String currentBihua; // 当前笔画数
	private String oldBihua = "0"; // 上一次选择的笔画数，用于当前笔画没有数据时决定向上或向下查找其他笔画数
	/**
	 * Scores sorted in descending order; the last entry is the default score and the only one
	 * usable without payment.
	 */
	private ArrayList<Integer> keys = new ArrayList<Integer>();
	/**
	 * The score whose words are shown; handler message 1 redraws only when the parsed score equals
	 * it, and results for other scores are only cached.
	 */
	private int currentFenShu;
	private UserInfo currentUserInfo;
	private boolean isCollect;
	/**
	 * Last filter result still shown in each column; it is cleared whenever the column is rebuilt
	 * from unfiltered data.
	 */
	private ArrayList<WordInfo> wordZi1s = new ArrayList<WordInfo>();
	private ArrayList<WordInfo> wordZi2s = new ArrayList<WordInfo>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null contentLayout means this instance already built its views, so isLoad keeps
		// onViewCreated from loading again and the setup below is skipped.
		if (contentLayout != null) {
			isLoad = true;
		} else {
			handler = new ZiXuanHandler(this);
			initCommonInfo();
			context = getActivity();
			// The cast requires the host to be a QiMingActivity; any other host throws
			// ClassCastException.
			activity = (QiMingActivity) context;
			
			// The pay manager is created once and kept on the activity, so every fragment of that
			// activity shares it.
			if (activity.payManager == null) {
				activity.payManager = (LibPayVersionManager) getVersionHelper().getPayVersionManager(activity);
				activity.payManager.onCreate(savedInstanceState);
			}
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The loading layout is only inflated once; noData and setFenShuUI later replace its
		// children instead of the root.
		if (contentLayout == null) {
			contentLayout = (ViewGroup) inflater.inflate(R.layout.name_layout_loading, null);
		}
		return contentLayout;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (!isLoad) {
			loadData();
		}
	}

	@Override
	public void onPaySuccess(String data) {
		// Records the purchase through PayManager, which the score list checks with isPayZiXuan
		// before opening the pay dialog again.
		PayManager.updateByZiXuan(activity.userInfo, true);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onPayFailture() {

	}

	@Override
	public void onPayCancel() {

	}

	/**
	 * Looks for stroke data in memory, then the local cache, then the network; the network path
	 * finishes asynchronously via handler messages 101/102 and listener1.
	 */
	private void loadData() {
		if (bihuaData == null) {
			ZiXuanBihua ziXuanBihua = ZiXuanBihuaManager.find(activity.userInfo);
			if (ziXuanBihua != null) {
				if (!TextUtils.isEmpty(ziXuanBihua.bihualist)) {
					bihuaData = ziXuanBihua.bihualist;
				}
			}
			if (TextUtils.isEmpty(bihuaData)) {
				// The stroke request runs on executorService; its result only reaches the UI
				// through the handler.
				future = executorService.submit(new BuhuaListRunnable());
			} else {
				parseBihua();
			}
		} else {
			parseBihua();
		}
	}
	
	/**
	 * 解析获取笔画数数据，返回word结果
	 */
	private void parseBihua() {
		// The error dialog's retry parses again, so the surname and score lists start empty.
		commonInfo.getFamilyname().clear();
		// Scores are rebuilt from scratch because the word-error retry calls this method again on
		// the same fields.
		keys.clear();
		// Expects {"data":{"topView":[...],"scoreBiHua":{...}}}; listener1 only stores responses
		// whose "data" is non-null.
		JSONObject json_result = JSON.parseObject(bihuaData);
		JSONObject json_data = JSON.parseObject(json_result.get("data").toString());
		JSONArray json_topView = JSON.parseArray(json_data.get("topView").toString()); // topView数据
		for (int i = 0;i < json_topView.size();i++) {
			// Each topView entry becomes one surname Name with its pinyin, five-element value and
			// character.
			JSONObject object = json_topView.getJSONObject(i);
			Name name = new Name();
			WordInfo wordInfo = new WordInfo();
			wordInfo.setPinYin(object.getString("wordTpy"));
			wordInfo.setWuXing(object.getString("wordTwx"));
			WordInfo.Word word = new WordInfo.Word();
			word.setZi(object.getString("wordTxv"));
			wordInfo.setJianTi(word);
			name.setWordInfo(wordInfo);
			name.setWuxing(object.getString("wordTwx"));
			commonInfo.getFamilyname().add(name);
		}
		JSONObject json_score_data = JSON.parseObject(json_data.get("scoreBiHua").toString());

		jsonMap = JSON.parseObject(json_score_data.toString());
		for (Map.Entry<String, Object> entry : jsonMap.entrySet()) {
			keys.add(Integer.valueOf(entry.getKey()));
		}

		// Sorts scores from high to low; for keys 85, 95, 90 the list becomes [95, 90, 85].
		Collections.sort(keys, new Comparator<Integer>() {
			public int compare(Integer score1, Integer score2) {
				// 降序排序
				return score1 < score2 ? 1 : -1;
			}
		});

		// An empty scoreBiHua object leaves no score to show, so the no-data layout replaces the
		// screen.
		if (keys.size() <= 0) {
			noData();
		} else {
			// 获取最后一个分数进行解析
			currentFenShu = keys.get(keys.size() - 1);
			ZiXuanWord ziXuanWord = ZiXuanWordManager.findByFenShu(activity.userInfo, currentFenShu);
			// A cached word result is only parsed on a worker; otherwise the score's stroke list
			// from jsonMap is sent to the server.
			if (ziXuanWord != null && !TextUtils.isEmpty(ziXuanWord.wordresult)) {
				executorService.execute(new ParseWordRunnable(currentFenShu, ziXuanWord.wordresult));
			} else {
				String value = jsonMap.getString(String.valueOf(keys.get(keys.size() - 1)));
				future = executorService.submit(new WordResultRunnable(String.valueOf(keys.get(keys.size() - 1)),value));
			}
		}
	}
	
	/**
	 * 无数据
	 */
	private void noData() {
		// Replaces everything in the content area, including any loading or result views, with the
		// no-data layout.
		contentLayout.removeAllViews();
		View view = LayoutInflater.from(context).inflate(R.layout.name_layout_no_data, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 16dp converted to pixels and used on all four sides.
		int px = DeviceUtil.dip2px(context, 16);
		params.setMargins(px, px, px, px);
		contentLayout.addView(view,params);
		Button button = (Button) contentLayout.findViewById(R.id.button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activity.finish();
			}
		});
	}
	
	/**
	 * 设置分数UI
	 */
	private void setFenShuUI() {
		// Runs on every message 1 for the current score but builds the column only once; later
		// score changes update the summary from the click listener.
		if (fenshuAdapter == null) {
			contentLayout.removeAllViews();
			View view = LayoutInflater.from(context).inflate(R.layout.name_fragment_qiming_zixuan, null);
			contentLayout.addView(view);
			ListView fenshuList = (ListView) contentLayout.findViewById(R.id.fenshuList);
			ArrayList<WordInfo> wordInfos = new ArrayList<WordInfo>();
			for (int i = 0; i <keys.size() ;i++) {
				WordInfo wordInfo = new WordInfo();
				wordInfo.getJianTi().setZi(String.valueOf(keys.get(i)));
				wordInfos.add(wordInfo);
			}
			fenshuAdapter = new Zi1Adapter(Zi1Adapter.MODEL_LEFT, context, wordInfos);
			// Highlights the last score, matching the currentFenShu chosen in parseBihua.
			fenshuAdapter.setCurrent(keys.size() - 1);
			fenshuList.setAdapter(fenshuAdapter);
			fenshuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					// Without payment, only the last (default) position can be selected; any other
					// opens the pay dialog.
					if (!PayManager.isPayZiXuan(activity.userInfo) && position != (keys.size() - 1)) {
						showPayDialog();
					} else {
						fenshuAdapter.setCurrent(position);
						// 获取当前的分数
						currentFenShu = keys.get(position);
						setZongHeUI();

						ZiXuanModel ziXuanModel = wordResults.get(currentFenShu);
						// No parsed model yet: loading indicators are shown and a load starts;
						// message 1 redraws the columns because currentFenShu already holds this
						// score.
						if (ziXuanModel == null) {
							// 显示下方loading
							contentLayout.findViewById(R.id.loadingLayout1).setVisibility(View.VISIBLE);
							contentLayout.findViewById(R.id.loadingLayout2).setVisibility(View.VISIBLE);
							ZiXuanWord ziXuanWord = ZiXuanWordManager.findByFenShu(activity.userInfo, currentFenShu);
							if (ziXuanWord != null && !TextUtils.isEmpty(ziXuanWord.wordresult)) {
								executorService.execute(new ParseWordRunnable(currentFenShu, ziXuanWord.wordresult));
							} else {
								String value = jsonMap.getString(String.valueOf(keys.get(position)));
								future = executorService.submit(new WordResultRunnable(String.valueOf(currentFenShu), value));
							}
							// 显示下方loading
							contentLayout.findViewById(R.id.loadingLayout1).setVisibility(View.VISIBLE);
							contentLayout.findViewById(R.id.loadingLayout2).setVisibility(View.VISIBLE);
						} else {
							// 更新wordInfo，默认选择第一个字
							wordZi1s.clear();
							setZi1UI(getZi1Data());
						}
					}
				}
			});
			setZongHeUI();
		}
	}

	/**
	 * 第一个字列表数据
	 * @return
	 */
	private ArrayList<WordInfo> getZi1Data() {
		ArrayList<WordInfo> list;

		// 判断姓名是三字名，显示下方主列表数据
		if (activity.userInfo.getIndex() == 2) {
			list = new ArrayList<WordInfo>();
			// Requires the model for currentFenShu to be in wordResults; the callers only run
			// after message 1 has stored it.
			HashMap<String, ArrayList<WordInfo>> givenSelects = wordResults.get(currentFenShu).getGivenSelect();// 主数据
			Iterator<Map.Entry<String, ArrayList<WordInfo>>> iterator = givenSelects.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, ArrayList<WordInfo>> entry = iterator.next();
				list.addAll(entry.getValue());
			}
		} else {
			list = wordResults.get(currentFenShu).getGivenMain();// 主数据
		}
		return list;
	}
	
	@SuppressWarnings({ "deprecation", "unchecked" })
	private void setZi1UI(final ArrayList<WordInfo> zi1s) {
		// An empty list replaces the whole screen with the no-data layout, not just this column.
		if (zi1s.size() <= 0) {
			noData();
		} else {
			LinearLayout zi2Layout = (LinearLayout) contentLayout.findViewById(R.id.zi2Layout);
			contentLayout.findViewById(R.id.loadingLayout1).setVisibility(View.GONE);
			// When getNum() is 1 there is no second given character, so the second column is
			// hidden.
			if (activity.userInfo.getNum() == 1) {
				zi2Layout.setVisibility(View.GONE);
			} else {
				zi2Layout.setVisibility(View.VISIBLE);
			}

			TextView guolv1Text = (TextView) contentLayout.findViewById(R.id.guolv1Text);
			guolv1Text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showFilter1Dialog();
				}
			});

			ListView zi1List = (ListView) contentLayout.findViewById(R.id.zi1List);
			final Zi1Adapter adapterZi1 = new Zi1Adapter(Zi1Adapter.MODEL_NO, context, zi1s);
			adapterZi1.setCurrent(0);
			zi1List.setAdapter(adapterZi1);
			zi1List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					// Read before setCurrent so the stroke count of the tapped character can be
					// compared with currentBihua.
					String bihua = String.valueOf(zi1s.get(i).getFanTi().getBiHua());
					if (adapterZi1.setCurrent(i)) {
						updateGiven1(zi1s.get(i));
						setCommonInfoUI();
						// The second column depends on the first character's stroke count, so it
						// is rebuilt only for two-character names outside index 2 and only when
						// that count changes.
						if (activity.userInfo.getNum() != 1 && activity.userInfo.getIndex() != 2) {
							if (!bihua.equals(currentBihua)) {
								currentBihua = bihua;
								wordZi2s.clear();
								setZi2UI(getZi2Data());
							}
						}
					}
				}
			});
			// The first character is selected by default, so the preview always has a given name
			// at slot 0.
			updateGiven1(zi1s.get(0));

			if (activity.userInfo.getNum() == 1) { // 二字名
				setCommonInfoUI();
			} else {
				// currentBihua must be set before getZi2Data, which uses it as the lookup key.
				currentBihua = String.valueOf(zi1s.get(0).getFanTi().getBiHua());
				wordZi2s.clear();
				setZi2UI(getZi2Data());
			}
		}
	}
	
	/**
	 * 获取第二个字的主列表数据
	 * @return
	 */
	private ArrayList<WordInfo> getZi2Data() {
		ArrayList<WordInfo> wordInfos = new ArrayList<WordInfo>();
		// Index 2 ignores stroke counts and always offers the whole main list.
		if (activity.userInfo.getIndex() == 2) { // 三字名，兜底数据，只取主列表数据
			wordInfos.addAll(wordResults.get(currentFenShu).getGivenMain());
		} else {
			HashMap<String,ArrayList<WordInfo>> givenSelects = wordResults.get(currentFenShu).getGivenSelect();
			// With no stroke groups the result is empty and oldBihua stays unchanged; setZi2UI
			// then does nothing and the second loading view stays visible.
			if (givenSelects != null && givenSelects.size() > 0) {
				ArrayList<WordInfo> zi2s = givenSelects.get(currentBihua);
				if (zi2s != null && zi2s.size() > 0) {
					wordInfos.addAll(zi2s);
				} else {
					/**
					 * 如果当前笔画数据为空，与上一次选择的笔画数比较
					 * 如果当前笔画大于前面笔画，获取更大的笔画
					 * 如果当前笔画小于前面笔画，获取更小的笔画
					 */
					if (Integer.valueOf(currentBihua) > Integer.valueOf(oldBihua)) {
						getWordInfos(0, Integer.valueOf(currentBihua), wordInfos, givenSelects);
					} else {
						getWordInfos(1, Integer.valueOf(currentBihua), wordInfos, givenSelects);
					}
				}
				// Remembered so that the next empty lookup picks its search direction from this
				// value.
				oldBihua = currentBihua;
			}
		}
		return wordInfos;
	}
	
	/**
	 * 
	 * @param type 0递增，1递减
	 * @param bihua
	 * @param wordInfos
	 * @param givenSelects
	 */
	private void getWordInfos(int type,int bihua,ArrayList<WordInfo> wordInfos,HashMap<String,ArrayList<WordInfo>> givenSelects) {
		// Steps one stroke at a time and stops at the first non-empty group, or at the 1–100
		// bounds, leaving wordInfos empty. Example: bihua 10, type 0, groups only at 13: 11 and 12
		// are empty, so 13's list is added.
		int i;
		L.d("当前笔画：type="+type+",bihua="+bihua);
		if (type == 0) {
			i = bihua + 1;
		} else {
			i = bihua - 1;
		}
		if (i >= 1 && i <= 100) {
			ArrayList<WordInfo> temps = givenSelects.get(String.valueOf(i));
			if (temps != null && temps.size() > 0) {
				wordInfos.addAll(temps);
			} else {
				getWordInfos(type, i, wordInfos, givenSelects);
			}
		}
	}
	
	private void setZi2UI(final ArrayList<WordInfo> zi2s) {
		// An empty list leaves the column and its loading view as they are.
		if (zi2s.size() > 0) {
			contentLayout.findViewById(R.id.loadingLayout2).setVisibility(View.GONE);
			
			TextView guolv2Text = (TextView) contentLayout.findViewById(R.id.guolv2Text);
			guolv2Text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showFilter2Dialog();
				}
			});
			
			ListView zi2List = (ListView) contentLayout.findViewById(R.id.zi2List);
			// A new adapter each time resets the selection to the first character.
			final Zi1Adapter adapter = new Zi1Adapter(Zi1Adapter.MODEL_RIGHT, context, zi2s);
			adapter.setCurrent(0);
			zi2List.setAdapter(adapter);
			zi2List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					if (adapter.setCurrent(i)) {
						updateGiven2(zi2s.get(i));
						setCommonInfoUI();
					}
				}
			});
			// The first character becomes the second given name by default and the preview is
			// refreshed.
			updateGiven2(zi2s.get(0));
			setCommonInfoUI();
		}
	}

	/**
	 * 更新姓名UI
	 */
	private void setCommonInfoUI() {
		// Redraws the name preview, then rebuilds currentUserInfo from the activity's user data
		// plus the selected given characters joined from their simplified forms.
		UIUtil.setXingMingUI(commonInfo.getFamilyname(),commonInfo.getGivenname(),contentLayout);
		
		// One instance is reused, and the preview and collect listeners read it at click time, so
		// they always see the latest name.
		if (currentUserInfo == null) {
			currentUserInfo = new UserInfo();
		}
		currentUserInfo.setFamilyText(activity.userInfo.getFamilyText());
		StringBuilder givenBuilder = new StringBuilder();
		ArrayList<Name> names = commonInfo.getGivenname();
		for (int i = 0;i < names.size();i++) {
			Name name = names.get(i);
			givenBuilder.append(name.getWordInfo().getJianTi().getZi());
		}
		currentUserInfo.setGivenText(givenBuilder.toString());
		currentUserInfo.setBirth(activity.userInfo.getBirth());
		currentUserInfo.setBirthType(activity.userInfo.getBirthType());
		currentUserInfo.setSex(activity.userInfo.getSex());
		currentUserInfo.setSexText(activity.userInfo.getSexText());
		contentLayout.findViewById(R.id.xingmingLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				JieMingActivity.start(context, currentUserInfo);
			}
		});
		L.d("currentUserInfo="+UserInfo.createJson(currentUserInfo));

		setCollectUI();
	}

	/**
	 * Reads the saved state for the current name; a click deletes or saves it (with the current
	 * score as text) and then calls this method again to refresh isCollect and the icon.
	 */
	public void setCollectUI() {
		isCollect = CollectManager.find(currentUserInfo);
		ImageView collectImage = (ImageView) contentLayout.findViewById(R.id.collectImage);
		collectImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isCollect) {
					CollectManager.delete(currentUserInfo);
				} else {
					CollectManager.save(currentUserInfo, String.valueOf(currentFenShu));
					ToastUtil.makeText(context,getString(R.string.name_text_collect_succeed));
				}
				setCollectUI();
			}
		});
		if (isCollect) {
			collectImage.setBackgroundResource(R.drawable.button_collect_pre);
		} else {
			collectImage.setBackgroundResource(R.drawable.button_collect_nor);
		}
	}

	/**
	 * Must run before parseBihua, which adds to these lists; onCreate calls it on the path that
	 * builds the fragment's state.
	 */
	private void initCommonInfo() {
		commonInfo = new CommonInfo();
		commonInfo.setFamilyname(new ArrayList<Name>());
		commonInfo.setGivenname(new ArrayList<Name>());
	}
	
	/**
	 * 更新commonInfo的信息
	 * @param wordInfo
	 */
	private void updateGiven1(WordInfo wordInfo) {
		// Overwrites slot 0 if it exists, otherwise creates it, so reselecting never adds a second
		// first character.
		ArrayList<Name> names = commonInfo.getGivenname();
		if (names.size() > 0) {
			Name name = names.get(0);
			name.setWordInfo(wordInfo);
		} else {
			Name name = new Name();
			name.setWordInfo(wordInfo);
			names.add(name);
		}
	}
	
	/**
	 * 更新commonInfo的信息
	 * @param wordInfo
	 */
	private void updateGiven2(WordInfo wordInfo) {
		ArrayList<Name> names = commonInfo.getGivenname();
		// Appends when slot 1 is missing; this relies on updateGiven1 having filled slot 0, which
		// setZi1UI does before it builds the second column.
		if (names.size() > 1) {
			Name name = names.get(1);
			name.setWordInfo(wordInfo);
		} else {
			Name name = new Name();
			name.setWordInfo(wordInfo);
			names.add(name);
		}
	}
	
	private void setZongHeUI() {
		// Shows the summary for currentFenShu, so callers set the score first.
		UIUtil.setZongHeUI(context, String.valueOf(currentFenShu), contentLayout);
	}
	
	/**
	 * 请求网络获取笔画数
	 */
	private HttpListener<String> listener1 = new HttpListener<String>() {
		// Runs on the main thread through handler messages 101 and 102; it is also handed to
		// ApiManager.
		@SuppressLint("LongLogTag")
		@Override
		public void onSuccess(String result) {
			L.d("网络s:"+result);
			// A response without "data" is not kept and opens the error dialog.
			if (!TextUtils.isEmpty(result) && JSON.parseObject(result).get("data") != null) {
				bihuaData = result;
				// Cached so the next loadData skips the network for this user.
				ZiXuanBihuaManager.updateByJson(activity.userInfo, result);
				parseBihua();
			} else {
				onError(null);
			}
		}

		@Override
		public void onError(HttpError error) {
			// Retry calls loadData again; bihuaData was not set on failure, so it checks the cache
			// and then requests again. The other button shows the no-data screen.
			UIUtil.showErrorDialog(context, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					loadData(); // 重新加载
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					noData();
				}
			});
		}

		@Override
		public void onResponse(HttpResponse response) {

		}

		@Override
		public void onFinish() {

		}
	};
	
	/**
	 * 网络WordResult获取
	 */
	private HttpListener<String> listener2 = new HttpListener<String>() {
		// The response's own score decides which cache row and which wordResults entry are filled.
		@SuppressLint("LongLogTag")
		@Override
		public void onSuccess(String result) {
			L.d("网络s:"+result);
			JSONObject json_result = JSON.parseObject(result);
			if (json_result != null && json_result.get("data") != null) {
				JSONObject json_data = JSON.parseObject(json_result.get("data").toString());
				int fenshu =  json_data.getInteger("score");
				JSONObject json_zi_data = JSON.parseObject(json_data.get("scoreBiHua").toString());
				// Stored before parsing, so a later selection of this score is read from the
				// cache.
				ZiXuanWordManager.save(activity.userInfo, fenshu, json_zi_data.toJSONString());
				executorService.execute(new ParseWordRunnable(fenshu, json_zi_data.toString()));
			} else {
				onError(null);
			}
		}

		@Override
		public void onError(HttpError error) {
			// Retry calls parseBihua, which resets currentFenShu to the last (lowest) score and
			// loads that score's words.
			UIUtil.showErrorDialog(context, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					parseBihua(); // 重新加载
				}
			}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					noData();
				}
			});
		}

		@Override
		public void onResponse(HttpResponse response) {

		}

		@Override
		public void onFinish() {

		}
	};

	/**
	 * 解析姓名网络数据任务
	 */
	private class ParseWordRunnable implements Runnable {

		/**
		 * The constructor runs on the caller's thread; when DeviceUtil.isZh is true the JSON is
		 * passed through FontConversion.complToSimple before parsing.
		 */
		private int fenshu;
		private String json;

		public ParseWordRunnable(int fenshu,String json) {
			this.fenshu = fenshu;
			if (DeviceUtil.isZh(context)) {
				this.json = FontConversion.complToSimple(json);
			} else {
				this.json = json;
			}
		}

		@Override
		public void run() {
			// Parsing happens on the worker; the model goes back as message 1 with its score,
			// because wordResults and views are only changed on the main thread.
			long startTime = System.currentTimeMillis();
			ZiXuanModel ziXuanModel = JSON.parseObject(json, ZiXuanModel.class);
			L.d("解析JSON耗时："+(System.currentTimeMillis()-startTime)+"毫秒");
			Bundle bundle = new Bundle();
			bundle.putInt("fenshu", fenshu);
			bundle.putSerializable("zixuan",ziXuanModel);
			Message message = Message.obtain();
			message.what = 1;
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}

	/**
	 * 网络Get结果任务
	 */
	private class WordResultRunnable implements Runnable {

		/**
		 * Sends the user's birth data, surname and sex; index 2 sends getZi2(), index 1 getZi1(),
		 * and any other index sends index 1 with an empty character.
		 */
		private String fenshu;
		private String bihualist;
		
		public WordResultRunnable(String fenshu, String bihualist) {
			this.fenshu = fenshu;
			this.bihualist = bihualist;
		}

		@SuppressLint("LongLogTag")
		@Override
		public void run() {
			ApiManager.CommonParams params = new ApiManager.CommonParams();
			params.setDateType(0);
			params.setBirthday(UserInfo.timeToSolar(activity.userInfo.getBirth()));
			params.setFamily_name(activity.userInfo.getFamilyText());
			params.setHour(UserInfo.timeToHour(activity.userInfo.getBirth()));
			params.setSex(activity.userInfo.getSex());

			String zi = "";
			int index = 1;
			if (activity.userInfo.getIndex() == 2) {
				index = 2;
				zi = activity.userInfo.getZi2();
			} else if (activity.userInfo.getIndex() == 1) {
				index = 1;
				zi = activity.userInfo.getZi1();
			}
			ApiManager apiManager = new ApiManager(context, params, listener2);
			// The call returns its result here, and the message passes it on so listener2 runs on
			// the main thread: a non-empty string becomes 103, anything else 104.
			String result = apiManager.zixuanWordResultZip(activity.userInfo.getNum(), index, zi, bihualist, fenshu);
			L.d("网络 自选 WordResultRunnable="+result);

			Message message = Message.obtain();
			if (!TextUtils.isEmpty(result)) {
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				message.setData(bundle);
				message.what = 103;
			} else {
				message.what = 104;
			}
			handler.sendMessage(message);
		}
	}

	/**
	 * 网络笔画结果任务
	 */
	private class BuhuaListRunnable implements Runnable {

		@SuppressLint("LongLogTag")
		@Override
		public void run() {
			// Same parameters as WordResultRunnable, but requests the stroke list and answers with
			// 101 (success) or 102 (empty result).
			ApiManager.CommonParams params = new ApiManager.CommonParams();
			params.setDateType(0);
			params.setBirthday(UserInfo.timeToSolar(activity.userInfo.getBirth()));
			params.setFamily_name(activity.userInfo.getFamilyText());
			params.setHour(UserInfo.timeToHour(activity.userInfo.getBirth()));
			params.setSex(activity.userInfo.getSex());

			String zi = "";
			int index = 1;
			if (activity.userInfo.getIndex() == 2) {
				index = 2;
				zi = activity.userInfo.getZi2();
			} else if (activity.userInfo.getIndex() == 1) {
				index = 1;
				zi = activity.userInfo.getZi1();
			}

			ApiManager apiManager = new ApiManager(context, params, listener1);
			String result = apiManager.zixuanBiHuaListZip(activity.userInfo.getNum(), index, zi);

			Message message = Message.obtain();
			if (!TextUtils.isEmpty(result)) {
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				message.setData(bundle);
				message.what = 101;
			} else {
				message.what = 102;
			}
			handler.sendMessage(message);
		}
	}

	/**
	 * The dialog is created once and reused; pressing pay registers this fragment for the payment
	 * callback and closes the dialog.
	 */
	private void showPayDialog() {
		if (dialog == null) {
			dialog = new PayDialog(context);
			dialog.view.setCloseListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			dialog.view.setNameinfoText(activity.userInfo);
			dialog.view.setPriceText(getString(R.string.name_dialog_pay_zixuan));
			dialog.view.setPayListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					activity.payManager.setVersionPayListener(ZiXuanFragment.this);
					activity.payManager.payZiXuan(activity.userInfo, 0);
					dialog.dismiss();
				}
			});
			// The dialog can only be closed with its own buttons, not by back or an outside tap.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.show();
	}

	/**
	 * The filter starts from getZi1Data, the unfiltered list, so filters never stack; wordZi1s
	 * holds the last result for comparison.
	 */
	private void showFilter1Dialog() {
		final FilterZiDialog dialog = new FilterZiDialog(context);
		dialog.view.setCloseListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.view.setButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				filter(getZi1Data(),wordZi1s,dialog.view.getWuHangs(),dialog.view.getShengXiaoXiJi(),dialog.view.getJiyongzi(),0);
				dialog.dismiss();
			}
		});
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void showFilter2Dialog() {
		final FilterZiDialog dialog = new FilterZiDialog(context);
		dialog.view.setCloseListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.view.setButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// getZi2Data also updates oldBihua, which affects the search direction of the next
				// empty stroke lookup.
				filter(getZi2Data(),wordZi2s,dialog.view.getWuHangs(),dialog.view.getShengXiaoXiJi(),dialog.view.getJiyongzi(),1);
				dialog.dismiss();
			}
		});
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/**
	 * Marks the words to remove under each chosen criterion in separate lists and removes them
	 * after the loop, so indices stay valid during the scan. Example: wuhangs [A] with words w1
	 * (A) and w2 (B) removes w2.
	 */
	private void filter(ArrayList<WordInfo> wordNew,ArrayList<WordInfo> wordOld,ArrayList<String> wuhangs,int sheng,ArrayList<String> jiyongzis,int ziType) {
		if (!wordNew.isEmpty()) {
			ArrayList<WordInfo> filters = new ArrayList<WordInfo>();
			filters.addAll(wordNew);

			ArrayList<WordInfo> tempWuHangs = new ArrayList<WordInfo>();
			ArrayList<WordInfo> tempShengs = new ArrayList<WordInfo>();
			ArrayList<WordInfo> tempJiYongZis = new ArrayList<WordInfo>();
			for (int i = 0;i < filters.size();i++) {
				WordInfo wordInfo = filters.get(i);
				boolean isWuhang = false;
				// An empty five-element selection skips this criterion.
				if (wuhangs.size() > 0) {
					for (int j = 0;j < wuhangs.size();j++) {
						if (wordInfo.getWuXing().equals(wuhangs.get(j))) {
							isWuhang = true;
						}
					}
					if (!isWuhang) {
						L.d(i+"移除不同五行："+ WordInfo.createJson(wordInfo));
						tempWuHangs.add(wordInfo);
					}
				}
				// FilterZiView.N skips the zodiac filter. Values other than -1, 0 and 1 also remove
				// nothing.
				if (sheng != FilterZiView.N) {
					switch (sheng) {
						case -1: // 排除生肖忌用
							if (wordInfo.getShengXiaoXiJi() == -1) { // 是生肖忌用，移除
								L.d(i+"移除，生肖忌用："+WordInfo.createJson(wordInfo));
								tempShengs.add(wordInfo);
							}
							break;
						case 0: // 生肖无限制
							if (wordInfo.getShengXiaoXiJi() != 0) { // 生肖无限制，是正数或者负数的情况都需要移除
								L.d(i+"移除，生肖非无限制："+WordInfo.createJson(wordInfo));
								tempShengs.add(wordInfo);
							}
							break;
						case 1: // 当前是生肖喜用
							if (wordInfo.getShengXiaoXiJi() != 1) { // 不是生肖喜用，移除
								L.d(i+"移除，生肖非喜用："+WordInfo.createJson(wordInfo));
								tempShengs.add(wordInfo);
							}
							break;
					}
				}
				// Removes a word whose simplified character equals any chosen avoided character.
				if (jiyongzis.size() > 0) {
					for (int j = 0;j < jiyongzis.size();j++) {
						if (wordInfo.getJianTi().getZi().equals(jiyongzis.get(j))) {
							L.d(i+"移除忌用字："+ WordInfo.createJson(wordInfo));
							tempJiYongZis.add(wordInfo);
						}
					}
				}
			}
			// removeAll matches entries with WordInfo.equals.
			if (tempWuHangs.size() > 0) {
				filters.removeAll(tempWuHangs);
			}
			if (tempShengs.size() > 0) {
				filters.removeAll(tempShengs);
			}
			if (tempJiYongZis.size() > 0) {
				filters.removeAll(tempJiYongZis);
			}
			// If the new result equals the last filter result still shown in this column (the
			// list is cleared whenever the column shows unfiltered data), nothing is redrawn and
			// the "empty" toast is shown.
			if (wordOld.equals(filters)) {
				ToastUtil.makeText(context,getString(R.string.name_dialog_filter_empty));
			} else {
				wordOld.clear();
				wordOld.addAll(filters);
				// An empty result keeps the old column on screen but still replaces the memo, so
				// the same filter applied next time is not treated as a repeat.
				if (filters.size() <= 0) {
					ToastUtil.makeText(context, R.string.name_dialog_filter_empty);
				} else {
					ToastUtil.makeText(context, R.string.name_dialog_filter_complete);
					// Column 0 goes through setZi1UI, which also rebuilds the second column from
					// the new first character; column 1 only redraws itself.
					switch (ziType) {
						case 0:
							setZi1UI(filters);
							break;
						case 1:
							setZi2UI(filters);
							break;
					}
				}
			}
		}
	}
	
	/**
	 * Static with a weak reference, so pending messages do not keep the fragment alive; messages
	 * are dropped once it has been collected.
	 */
	private static class ZiXuanHandler extends Handler {
		
		private final WeakReference<ZiXuanFragment> weakReference;

		private ZiXuanHandler(ZiXuanFragment fragment){
			weakReference = new WeakReference<ZiXuanFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			final ZiXuanFragment fragment = weakReference.get();
			super.handleMessage(msg);
			if (fragment != null) {
				switch (msg.what) {
					case 1: { // 更新UI，姓名模型
						Bundle bundle =  msg.getData();
						int fenshu = bundle.getInt("fenshu");
						ZiXuanModel ziXuanModel = (ZiXuanModel) bundle.getSerializable("zixuan");
						// Stored even when the score is no longer current, so a later click on it
						// uses this model.
						fragment.wordResults.put(fenshu,ziXuanModel);
						if (fragment.currentFenShu == fenshu) {
							// Builds the score column only the first time, then redraws the first
							// column from unfiltered data.
							fragment.setFenShuUI(); // 更新分数UI
							fragment.wordZi1s.clear();
							fragment.setZi1UI(fragment.getZi1Data());
						}
						break;
					}
					case 101: {
						Bundle bundle = msg.getData();
						fragment.listener1.onSuccess(bundle.getString("result"));
						break;
					}
					case 102: {
						fragment.listener1.onError(null);
						break;
					}
					case 103: {
						Bundle bundle = msg.getData();
						fragment.listener2.onSuccess(bundle.getString("result"));
						break;
					}
					case 104: {
						fragment.listener2.onError(null);
						break;
					}
				}
			}
		}
	}

}
