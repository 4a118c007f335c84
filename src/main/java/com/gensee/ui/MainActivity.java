/*
 * Builds a form for joining a live or recorded session: spinners pick the service type, the player
 * type and the media and decode options, and edit fields take the domain, number, account,
 * nickname, join password and a k value. initWidget wires every listener first and then restores
 * the last-used entries from this activity's private preferences, so the listeners also see the
 * restored selections and set serviceType, playerType, isVodPlayOnlyAudio and
 * GenseeConfig.isPVHardDecode. Pressing join checks that domain and number are non-empty, saves
 * the entries back, fills a PlayParams and passes it to GSLive.getIns().startLive. Key events are
 * only logged and passed on.
 */
package com.gensee.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.gensee.common.GenseeConfig;
import com.gensee.common.ServiceType;
import com.gensee.core.GSLive;
import com.gensee.entity.PlayParams;
import com.gensee.eschool.R;
import com.gensee.utils.Base64;
import com.gensee.utils.GenseeLog;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Several fields used in initWidget (vodMediaTypeSpinner, mPlayerTypeSpinner, isVodPlayOnlyAudio,
 * cbHardEncode, playerType, spinnerDecode) are declared further down the class, but all are
 * assigned or initialised before any listener reads them.
 */
public class MainActivity extends Activity {

    private static final String TAG = "MainActivity";

    /**
     * Each form entry is written under one of these keys on join and read back in initWidget, so
     * renaming a key loses the saved value and the built-in default is shown instead.
     */
    private static final String PARAMS_DOMAIN = "PARAMS_DOMAIN";
    private static final String PARAMS_NUMBER = "PARAMS_NUMBER";
    private static final String PARAMS_ACCOUNT = "PARAMS_ACCOUNT";
    private static final String PARAMS_PWD = "PARAMS_PWD";
    private static final String PARAMS_NICKNAME = "PARAMS_NICKNAME";
    private static final String PARAMS_JOINPWD = "PARAMS_JOINPWD";
    private static final String PARAMS_SERVICE_TYPE = "PARAMS_SERVICE_TYPE";
    private static final String PARAMS_PLAYER_TYPE = "PARAMS_PLAYER_TYPE";
    private static final String PARAMS_HARD_ENCODE = "PARAMS_HARD_ENCODE";
    private static final String PARAMS_HARD_DECODE = "PARAMS_HARD_DECODE";
    /***************************************************
     * Live field
     ***************************************************/
    private Button mBtnJoin;
    private EditText mEditDomain, mEditNumber;
    private EditText mEidtAccount, mEidtAccountPwd;
    private EditText mEditJoinPwd, mEditNickName;
    private EditText mEditK;
    private TextView tvVersion;

    private Spinner mSpinner;

    private String serviceType = "webcast";//webcast 或 training，默认 webcast
    private SharedPreferences preferences;//用来保存上次互动的一些信息，退出应用之后好填充


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // GenseeConfig fields are static, so this value stays set for the rest of the process, not
        // just this screen.
        GenseeConfig.isTwoStep = true;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gs_activity_main);
        // getPreferences returns a preference file private to this activity, so these saved
        // entries are not shared with other activities.
        preferences = getPreferences(MODE_PRIVATE);
        // Must run after setContentView, because every findViewById in initWidget needs the
        // inflated gs_activity_main layout.
        initWidget();
    }

    private void initWidget() {
        tvVersion = (TextView) findViewById(R.id.version_tv);
        tvVersion.setText(getVersion());
        mSpinner = (Spinner) findViewById(R.id.Spinner01);
        List<String> roomTypeList = new ArrayList<String>();

        // The order of this list fixes the positions used by the listener and the join handler: 0
        // is webcast, 1 is training.
        roomTypeList.add(getString(R.string.webcast_type));
        roomTypeList.add(getString(R.string.training_type));
        // Creating adapter for spinner
        ArrayAdapter<String> roomTypeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, roomTypeList);
        // Drop down layout style - list view with radio button
        roomTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching adapter to spinner
        mSpinner.setAdapter(roomTypeAdapter);
        mSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int selection, long id) {
                // Only the string field is updated here, and it is used just for saving; the
                // ServiceType put into PlayParams is worked out again from the spinner position in
                // onClick.
                switch (selection) {
                    case 0:
                        serviceType = "webcast";
                        break;
                    case 1:
                        serviceType = "training";
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // In vod_media_type, position 1 means audio only; any other position means full media.
        vodMediaTypeSpinner =  (Spinner) findViewById(R.id.SpinnerMedia);
        ArrayAdapter<String> mediaTypeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, getResources().getStringArray(R.array.vod_media_type));
        mediaTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        vodMediaTypeSpinner.setAdapter(mediaTypeAdapter);
        vodMediaTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               // For example, position 1 sets the flag true and position 0 sets it false; the
               // value reaches PlayParams through setVodOnlyAudio but is not saved to preferences.
               isVodPlayOnlyAudio = 1 == position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mPlayerTypeSpinner = (Spinner) findViewById(R.id.player_type_spinner);
        List<String> playerTypeList = new ArrayList<String>();

        playerTypeList.add(getString(R.string.live_player_type));
        playerTypeList.add(getString(R.string.vod_player_type));
        ArrayAdapter<String> playerTypeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, playerTypeList);
        playerTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mPlayerTypeSpinner.setAdapter(playerTypeAdapter);
        mPlayerTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int selection, long id) {
                // Positions follow playerTypeList: 0 is live and 1 is vod. The media-type spinner
                // is shown only for vod, the hard-encode checkbox only for live.
                switch (selection) {
                    case 0:
                        playerType = "live";
                        vodMediaTypeSpinner.setVisibility(View.GONE);
                        // cbHardEncode is assigned later in initWidget; this relies on the
                        // selection callback running after that assignment.
                        cbHardEncode.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        vodMediaTypeSpinner.setVisibility(View.VISIBLE);
                        cbHardEncode.setVisibility(View.GONE);
                        playerType = "vod";
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        spinnerDecode = (Spinner) findViewById(R.id.SpinnerDecode);
        // This spinner is hidden and never shown in this class, yet its selection still drives
        // GenseeConfig.isPVHardDecode through the listener below and the restore step near the end
        // of initWidget.
        spinnerDecode.setVisibility(View.GONE);
        ArrayAdapter<String> decodeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_layout, getResources().getStringArray(R.array.pvdecode));
        decodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDecode.setAdapter(decodeAdapter);
        spinnerDecode.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 of pvdecode turns hard decode on, any other position turns it off;
                // the join handler saves this static flag under PARAMS_HARD_DECODE.
                GenseeConfig.isPVHardDecode = position == 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        mEditDomain = (EditText) findViewById(R.id.gs_domin);

        mEditNumber = (EditText) findViewById(R.id.gs_numble);
        mEidtAccount = (EditText) findViewById(R.id.gs_account);
        mEidtAccountPwd = (EditText) findViewById(R.id.gs_account_psw);
        mEditNickName = (EditText) findViewById(R.id.gs_nickroom);
        mEditJoinPwd = (EditText) findViewById(R.id.gs_nickname_psw);
        mEditK = (EditText) findViewById(R.id.gs_k);
        cbHardEncode = (CheckBox) findViewById(R.id.cbHardEncode);
        mBtnJoin = (Button) findViewById(R.id.gs_bnt_room_join);
        mBtnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String domain = mEditDomain.getText().toString();
                String number = mEditNumber.getText().toString();
                String account = mEidtAccount.getText().toString();
                String accountPwd = mEidtAccountPwd.getText().toString();
                String nickName = mEditNickName.getText().toString();
                String joinPwd = mEditJoinPwd.getText().toString();
                // Only k is trimmed; the other fields are passed exactly as typed, surrounding
                // spaces included.
                String k = mEditK.getText().toString().trim();

                // Only empty strings are rejected, so a domain or number made only of spaces
                // passes this check.
                if ("".equals(domain) || "".equals(number)) {
                    Toast.makeText(MainActivity.this, "域名和编号都不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Entries are saved before the session starts, so the next launch refills the form
                // whatever startLive does; commit writes synchronously on the UI thread. The
                // hard-encode state is saved here but not put into PlayParams.
                preferences.edit().putString(PARAMS_DOMAIN, domain).
                        putString(PARAMS_NUMBER, number).
                        putString(PARAMS_ACCOUNT, account).
                        putString(PARAMS_PWD, accountPwd).
                        putString(PARAMS_NICKNAME, nickName).
                        putString(PARAMS_JOINPWD, joinPwd).
                        putString(PARAMS_SERVICE_TYPE, serviceType).
                        putString(PARAMS_PLAYER_TYPE, playerType).putBoolean(PARAMS_HARD_ENCODE, cbHardEncode.isChecked()).
                        putBoolean(PARAMS_HARD_DECODE, GenseeConfig.isPVHardDecode).
                        commit();

                PlayParams playParams = new PlayParams();
                playParams.setDomain(domain);
                playParams.setNumber(number);
                playParams.setPlay_type(playerType);
                // This local shadows the string field; position 0 gives WEBCAST and any other
                // position TRAINING, so the TRAINING set here is always replaced on the next line.
                ServiceType serviceType = ServiceType.TRAINING;
                serviceType = mSpinner.getSelectedItemPosition() == 0 ? ServiceType.WEBCAST : ServiceType.TRAINING;
                playParams.setServiceType(serviceType);
                playParams.setLoginAccount(account);
                playParams.setLoginPwd(accountPwd);
                playParams.setNickName(nickName);
                playParams.setJoinPwd(joinPwd);
                playParams.setK(k);
                playParams.setVodOnlyAudio(isVodPlayOnlyAudio);
                Base64.encode(new GsonBuilder().create().toJson(playParams).getBytes());
                // Hands this activity as the context together with the filled PlayParams.
                GSLive.getIns().startLive(MainActivity.this,playParams);
            }
        });


        // The checkbox is unchecked when nothing has been saved yet.
        cbHardEncode.setChecked(preferences.getBoolean(PARAMS_HARD_ENCODE, false));


        /***************live*********************************** */
        mEditDomain.setText(preferences.getString(PARAMS_DOMAIN, "demo.example"));
        // On first launch no values are saved, so each field shows the built-in default passed to
        // getString.
        mEditNumber.setText(preferences.getString(PARAMS_NUMBER, "57726439"));
        mEidtAccount.setText(preferences.getString(PARAMS_ACCOUNT, "admin@demo.example"));
        mEidtAccountPwd.setText(preferences.getString(PARAMS_PWD, "ACCOUNT_PASSWORD"));
        mEditNickName.setText(preferences.getString(PARAMS_NICKNAME, "surport"));
        mEditJoinPwd.setText(preferences.getString(PARAMS_JOINPWD, "JOIN_PASSWORD"));

        // This local shadows the field; a stored value other than webcast or training leaves the
        // spinner at its default position 0.
        String serviceType = preferences.getString(PARAMS_SERVICE_TYPE, "webcast");
        if ("webcast".equals(serviceType)) {
            mSpinner.setSelection(0);
        } else if ("training".equals(serviceType)) {
            mSpinner.setSelection(1);
        }

        // The stored flag maps to a position: true gives 1 (hard decode) and false gives 0; with
        // nothing saved the default true selects position 1, so hard decode is on from the first
        // launch once the listener runs.
        int isHardDecode = preferences.getBoolean(PARAMS_HARD_DECODE, true) ? 1 : 0;
        spinnerDecode.setSelection(isHardDecode);

        // A stored value other than live or vod leaves the spinner at position 0, which is live.
        String playerType = preferences.getString(PARAMS_PLAYER_TYPE, "live");
        if ("live".equals(playerType)) {
            mPlayerTypeSpinner.setSelection(0);
        } else if ("vod".equals(playerType)) {
            mPlayerTypeSpinner.setSelection(1);
            // The hard-encode checkbox is hidden for vod here and again by the player-type
            // listener, which shows it for live.
            cbHardEncode.setVisibility(View.GONE);
        }

    }


    /**
     * Looks up this package's versionName for the version label; on NameNotFoundException it
     * prints the stack trace and returns the empty string.
     */
    private String getVersion() {
        PackageManager manager = this.getPackageManager();
        String version = "";
        try {
            version = manager.getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /***vod play***/
    private Spinner vodMediaTypeSpinner ;
    private Spinner mPlayerTypeSpinner;
    /**
     * Stays false until the media-type spinner reports a selection; it is not restored from
     * preferences.
     */
    private boolean isVodPlayOnlyAudio = false;

    private CheckBox cbHardEncode;
    /**
     * Starts as live to match spinner position 0; it is saved on join and passed to setPlay_type.
     */
    private String playerType = "live";

    /***vod play***/


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only logs the key code; calling super keeps the default handling, such as back closing
        // the activity.
        GenseeLog.d(TAG, "onKeyDown keyCode = " + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        // Logs the shortcut key code and leaves handling to the default implementation.
        GenseeLog.d(TAG, "onKeyShortcut keyCode = " + keyCode);
        return super.onKeyShortcut(keyCode, event);
    }

    /**
     * Declared last but assigned in initWidget before its listener and the restore step use it.
     */
    private Spinner spinnerDecode;
}
