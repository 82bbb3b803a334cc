/*
 * Shows one tutorial as a series of full-screen picture pages, each with a caption on a single
 * "next" button, and records the player's progress when the series ends. onResume reads a tutorial
 * id and a help-page flag from the launching intent, inflates the layout and calls selectTutorial,
 * which hands off to one builder method per id. Each builder loads the first bitmap, then installs
 * a click listener that advances the shared page counter, swaps in the next bitmap and caption,
 * and on the last page records the tutorial id through UserInformationManager and finishes. Two
 * paths first run server operations through RestManager and finish only when they complete: the
 * game-start path and the review path. Only one decoded bitmap is kept at a time; it is recycled
 * before each replacement and again on destroy or low memory.
 */
package jp.zalvilio.sengoku.tenkatrigger.tutorial;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.common.MyActivityBase;
import jp.zalvilio.sengoku.tenkatrigger.common.SoundManager;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManagerCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadUserInfoOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadUserItemOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.RestOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.ReviewOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.UpdateUserInformationOperation;
import jp.zalvilio.sengoku.tenkatrigger.model.UserItem;
import jp.zalvilio.sengoku.tenkatrigger.user.UserInformationManager;
import jp.zalvilio.sengoku.tenkatrigger.user.UserItemManager;
import jp.zalvilio.sengoku.tenkatrigger.user.data.UserInformationRoot;
import jp.zalvilio.sengoku.tenkatrigger.util.ImageCache;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

/**
 * Full-screen tutorial screen; the id in the "tutorialId" extra chooses its content, and the
 * "fromHelpPage" extra decides whether finishing it counts as progress.
 */
public class TutorialActivity extends MyActivityBase {
	private static final String TAG = "TutorialActivity";

	/**
	 * Each id is both a key for selectTutorial and a value passed to updateUserTutorialCnt, so
	 * these numbers must stay in step with whatever reads the saved progress.
	 */
	public static final int TUTORIAL_GAME_START = 0;
	public static final int TUTORIAL_FIRST_LOT = 1;
	public static final int TUTORIAL_SECOND_LOT = 2;
	public static final int TUTORIAL_SUPER_LOT = 3;
	public static final int TUTORIAL_HOWTO_FORMATION = 4;
	public static final int TUTORIAL_HOWTO_STRATEGY = 5;
	public static final int TUTORIAL_HOWTO_TENSION = 6;
	public static final int TUTORIAL_HOWTO_TIME = 7;
	public static final int TUTORIAL_ENABLED_SORTIE = 8;
	public static final int TUTORIAL_FIRST_SORTIE = 9;
	public static final int TUTORIAL_HOWTO_LOG = 10;
	public static final int TUTORIAL_HOWTO_ONLINE = 11;
	public static final int TUTORIAL_HOWTO_COMPOSITION = 12;
	public static final int TUTORIAL_SORTIE_FIRSTWIN_CSELECT = 14;

	public static final int TUTORIAL_LV2AREA_OPEN = 15;
	public static final int TUTORIAL_ENABLED_COMPOSITION = 16;
	public static final int TUTORIAL_HOWTO_PRISONER = 17;
	public static final int TUTORIAL_REVIEW = 18;
	public static final int TUTORIAL_HOWTO_SORTIE = 19;
	public static final int TUTORIAL_FIRST_WIN_SORTIE_EVENT = 20;
	public static final int TUTORIAL_OPEN_URA_JAPAN = 21;
	public static final int TUTORIAL_LEVEL6_AREA_OPEN = 22;
	public static final int TUTORIAL_FIRST_GTIPS = 23;
	
	/**
	 * Some ids, such as the *_SHOW ones, are recorded by this class but never dispatched by
	 * selectTutorial.
	 */
	public static final int TUTORIAL_OPEN_NEW_WARRING_STATES_PERIOD = 26;
	public static final int TUTORIAL_FIRST_WIN_SORTIE_EVENT_SHOW = 38;
	public static final int TUTORIAL_FIRST_SORTIE_REWARD = 99;
	public static final int TUTORIAL_SECOND_SORTIE_REWARD = 98;
	public static final int TUTORIAL_CHANGE_NAME = 97;
	public static final int TUTORIAL_SET_PASSWORD = 96;
	public static final int TUTORIAL_SORTIE_INAO = 300;
	public static final int TUTORIAL_AFEW_TIME_ID = 105;
	public static final int TUTORIAL_AFEW_TIME_ID_SHOW = 106;
	
	public static final int TUTORIAL_SECONDHIERARCHY_RESULT = 30;
	public static final int TUTORIAL_SECONDHIERARCHY_RESULT_ARROW = 36;
	public static final int TUTORIAL_SECONDHIERARCHY_GUNSHI = 31;
	public static final int TUTORIAL_SECONDHIERARCHY_GUNSHI_ARROW = 37;
	public static final int TUTORIAL_TUTORIAL_FINISHED = 32;
	public static final int TUTORIAL_FIRST_INSUFFICIENCE_TENSION = 33;
	/** UKINO FINISH */
	public static final int TUTORIAL_UKINO_FINISH = 34;
	public static final int TUTORIAL_SELECT_RESULTLOG = 35;

    /**
     * Passed as the name in the UpdateUserInformationOperation that startGame sends.
     */
    public static final String DEFAULT_NAME = "名無しの殿";
    
    /**
     * Reused as the result intent in tutorial15 and tutorial16; no other path here calls
     * setResult.
     */
    private Intent intent = new Intent();
    private Bundle extras;
    /**
     * Zero when the extra is absent, because Bundle.getInt defaults to 0. Any value of 1 or more
     * stops most tutorials from recording progress, so a tutorial opened again from help can be
     * replayed without changing saved state.
     */
    private int fromHelpPage = 0;
    /**
     * Index of the page on screen, shared by every click handler and by setTutorialImageAndString;
     * it is reset to 0 on each onResume.
     */
    private int page = 0;
    
    // view
    private Bitmap bmp = null;
    /**
     * Root of the inflated layout. It holds the currently decoded bitmap's ImageView, and ids are
     * looked up under it.
     */
    private View view = null;
    /**
     * Set only for the normal layout; the review layout leaves it unassigned, so any path reached
     * with TUTORIAL_REVIEW must not touch it.
     */
    private PixelAssignedTextView btnText;
    private ImageView image;
    private Button next;
    
    private UserInformationManager userInfoManager;
    private UserItemManager userItemManager;

    /**
     * One shared decode options object, mutated by setImage before every decode; it is static, so
     * all decodes must happen on the UI thread.
     */
    static final BitmapFactory.Options option;
    static {
        option = new BitmapFactory.Options();
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {

        return super.onCreateDialog(id);
    }

    /**
     * Nothing else is built here; all setup happens in onResume, so it reruns whenever the
     * activity returns to the foreground.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTGPUtility.DebugLog(TAG, "onCreate");
    }
        
	/**
	 * Rebuilds the whole screen on every resume, so coming back to this activity restarts the
	 * current tutorial from its first page.
	 */
	@Override
	public void onResume() {
		TTGPUtility.DebugLog(TAG, "onResume");
		super.onResume();
		// Must be reset before the builder runs, because the builders and
		// setTutorialImageAndString index their pages by this field.
		page = 0;
		LayoutInflater inflater = getLayoutInflater();
		extras = getIntent().getExtras();
		// getExtras is called on the intent without a null check, so callers are expected to
		// always pass extras.
		fromHelpPage = extras.getInt("fromHelpPage");
		
		int tutorialId = extras.getInt("tutorialId");

		// The review tutorial has its own layout with a submit button and no btn_text view, so
		// btnText is looked up only for the normal layout.
		if (tutorialId == TUTORIAL_REVIEW) {
	        view = inflater.inflate(R.layout.tutorial_review, null);
		} else {
	       view = inflater.inflate(R.layout.tutorial, null);
	       btnText = (PixelAssignedTextView) view.findViewById(R.id.btn_text);
		}
		setContentView(view);

		// Shared singletons; restManager is an inherited field and is assigned here before any
		// builder can queue operations on it.
		restManager = RestManager.getInstance();
		userInfoManager = UserInformationManager.getInstance();
		userItemManager = UserItemManager.getInstance();

		// tutorial no shiwake
		selectTutorial(tutorialId);
	}

	/**
	 * tutorial no sentaku
	 * @param tutorialId
	 */
	private void selectTutorial(int tutorialId) {
        TTGPUtility.DebugLog(TAG, "selectTutorial");
		// Ids without a case here get only the inflated layout, with no image loaded and no click
		// listener installed.
		switch (tutorialId) {
		case TUTORIAL_GAME_START:
			tutorial00();
			break;
        case TUTORIAL_FIRST_LOT:
        	tutorial01();
        	break;
        case TUTORIAL_SECOND_LOT:
        	tutorial02();
        	break;
        case TUTORIAL_SUPER_LOT:
        	tutorial03();
        	break;
        case TUTORIAL_HOWTO_FORMATION:
			tutorial04();
			break;
        case TUTORIAL_HOWTO_STRATEGY:
        	tutorial05();	
        	break;
        case TUTORIAL_HOWTO_TENSION:
        	tutorial06();	
        	break;
        case TUTORIAL_HOWTO_TIME:
        	tutorial07();	
        	break;
        case TUTORIAL_ENABLED_SORTIE:
        	tutorial08();	
        	break;        
        case TUTORIAL_FIRST_SORTIE:
        	tutorial09();
        	break;
        case TUTORIAL_HOWTO_LOG:
        	tutorial10();
        	break;
        case TUTORIAL_HOWTO_ONLINE:
        	tutorial11();
        	break;
        case TUTORIAL_HOWTO_COMPOSITION:
        	tutorial12();
        	break;
        case TUTORIAL_SORTIE_FIRSTWIN_CSELECT:
        	tutorial14();
        	break;
        case TUTORIAL_LV2AREA_OPEN:
        	tutorial15();
        	break;
        case TUTORIAL_ENABLED_COMPOSITION:
        	tutorial16();
        	break;
        case TUTORIAL_HOWTO_PRISONER:
        	tutorial17();
        	break;
        case TUTORIAL_REVIEW:
        	tutorial18();
        	break;
        case TUTORIAL_HOWTO_SORTIE:
        	tutorial19();
        	break;
        case TUTORIAL_FIRST_WIN_SORTIE_EVENT:
        	tutorial20();
        	break;
        case TUTORIAL_OPEN_URA_JAPAN:
        	tutorial21();
        	break;
        	
        case TUTORIAL_LEVEL6_AREA_OPEN:
        	tutorial22();
        	break;
        // The first-tips id is shown by tutorialFirstSortieReload, which is the method that
        // records TUTORIAL_FIRST_GTIPS.
        case TUTORIAL_FIRST_GTIPS:
        	tutorialFirstSortieReload();
        	break;
        case TUTORIAL_OPEN_NEW_WARRING_STATES_PERIOD:
        	tutorial26();
        	break;	
        case TUTORIAL_SECONDHIERARCHY_RESULT:
        	tutorialSecondHierarchyResult();
        	break;
        case TUTORIAL_SECONDHIERARCHY_GUNSHI:
        	tutorialSecondHierarchyGunshi();
        	break;
        
        case TUTORIAL_FIRST_INSUFFICIENCE_TENSION:
        	tutorialInsufficienceTension();
        	break;
        case TUTORIAL_UKINO_FINISH:
        	tutorialUkinoFinish();
        	break;
        case TUTORIAL_SELECT_RESULTLOG:
        	tutorialSelectResultLog();
        	break;
        // Only the base id is dispatched; showTutorial105 itself records
        // TUTORIAL_AFEW_TIME_ID_SHOW as soon as it is displayed.
        case TUTORIAL_AFEW_TIME_ID:
        	showTutorial105();
        	break;
		}
	}

	/**
	 * game start, four pages and then the game starts
	 */
    private void tutorial00() {
        // set view
        setImage(R.drawable.img_t00_1);
        // First of four game-start pages; this path records no tutorial id and instead calls
        // startGame on the last click.
        btnText.setText(R.string.tutorial_00_03);
        image = (ImageView) view.findViewById(R.id.image);
        image.setImageBitmap(bmp);
        TTGPUtility.DebugLog(TAG, "bmp height = " + bmp.getHeight());
    	next = (Button) view.findViewById(R.id.next);
        // Alpha 255 draws the button background fully opaque.
        next.getBackground().setAlpha(255); 
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {    
            	playButtonSe();            	
            	// The counter advances before the check, so it holds the index of the page about
            	// to be shown: clicks one to three give pages 1 to 3, and the fourth click gives
            	// 4, which fails page < 4 and starts the game.
            	page++;
            	if(page < 4){
	            	// The old bitmap is freed before the next one is decoded, so two full-screen
	            	// bitmaps never sit in memory together. The ImageView gets the new bitmap in
	            	// this same handler, before the view draws again.
	            	if(!bmp.isRecycled()){
	                	bmp.recycle();
	                	System.gc();
	                }
	            	switch(page) {
		            	case 1:
		            		setImage(R.drawable.img_t00_2);
		            		btnText.setText(R.string.tutorial_00_04);		
		            		image.setImageBitmap(bmp);		        
		            		break;
		            	case 2:  
		            		setImage(R.drawable.img_t00_3);		            		
		            		btnText.setText(R.string.tutorial_00_05);		
		            		image.setImageBitmap(bmp);		        		   
		            		break;
		            	case 3:  
		            		setImage(R.drawable.img_t00_4);		            		
		            		btnText.setText(R.string.common_007);		
		            		image.setImageBitmap(bmp);		            		
		            		break;
	            	}
            	}else {
            		// Reached on the fourth click. Later clicks can also land here while the
            		// requests are in flight.
            		startGame();
            	}
            }
        });
    }
    
    /**
     * Saves a default user name to the server, reloads user info into UserInformationManager, and
     * then closes the tutorial. A progress dialog blocks input until the RestManager run reports
     * completion.
     */
    public void startGame() {
   	 // loading start
      showProgressDialog(true);		      
    	RestOperation op = null;
		// Its callback is empty because the reload queued after it brings back the updated user
		// info.
		op = new UpdateUserInformationOperation(
				getApplicationContext(), 
				new RestManagerCallback() {
					public void finishDataLoadingWithObject(Object data) {
			
					}
				},
				DEFAULT_NAME,
				0);
    	
	    // Stores the returned user information in the shared manager so later screens see the new
	    // name.
	    RestOperation userInfoOp = new LoadUserInfoOperation(
	    		getApplicationContext(),
	    		new RestManagerCallback() {
					public void finishDataLoadingWithObject(Object data) {
						UserInformationRoot result = (UserInformationRoot)data;
						userInfoManager.setValue(result.getValue());
					}
	    		});

		/**
		 * 変更確定
		 */
        showProgressDialog("Loading...", true);
	    // Operations are queued in this order: the update, then the reload. start must be called
	    // after both are queued.
	    restManager.setOperation(op);
	    restManager.setOperation(userInfoOp);

	    // Dismisses the dialog and finishes whatever resultCode is passed in.
	    restManager.start(new RestCallback() {
			public void complite(int resultCode) {
				
				// loading finish
	          	dismissProgressDialog();
	          	finish();
			}
	    });
    }

    /**
     * A single page; it only plays the sound and closes, with no progress recorded.
     */
    private void tutorial01() {
        // set view
        setImage(R.drawable.img_t01_0);
        btnText.setText(R.string.common_007);		
        image = (ImageView) view.findViewById(R.id.image);
        image.setImageBitmap(bmp);
    	next = (Button) view.findViewById(R.id.next);
        next.getBackground().setAlpha(255); 
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {    

            	playButtonSe();

            	finish();
            }
        });
    }

    /**
     * Same single-page shape as tutorial01, with a different image.
     */
    private void tutorial02() {
        // set view
        setImage(R.drawable.img_t02_0);
        btnText.setText(R.string.common_007);		
        image = (ImageView) view.findViewById(R.id.image);
        image.setImageBitmap(bmp);
    	next = (Button) view.findViewById(R.id.next);
        next.getBackground().setAlpha(255); 
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {    

            	playButtonSe();

            	finish();
            }
        });
    }

    /**
     * Single page whose progress is recorded even when opened from help, because there is no
     * fromHelpPage check here.
     */
    private void tutorial03() {
        // set view
        setImage(R.drawable.img_t24_0);
        btnText.setText(R.string.tutorial_ok);		
        image = (ImageView) view.findViewById(R.id.image);
        image.setImageBitmap(bmp);
    	next = (Button) view.findViewById(R.id.next);
        next.getBackground().setAlpha(255); 
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {    

            	playButtonSe();
            	// Recorded before finish so the caller sees the updated count when it resumes.
            	userInfoManager.updateUserTutorialCnt(getApplicationContext(), TUTORIAL_SUPER_LOT);
            	finish();
            }
        });
    }

    /**
     * How to set the formation
     */
    private void tutorial04() {
    	// Two pages: the first click shows img_t04_1, and the second click records the formation
    	// tutorial if it was not opened from help, then finishes.
    	TTGPUtility.DebugLog(TAG, "tutorial 04 : 1" );
        setImage(R.drawable.img_t04_0);
        btnText.setText(R.string.tutorial_04_01);		
        image = (ImageView) view.findViewById(R.id.image);
        image.setImageBitmap(bmp);
    	TTGPUtility.DebugLog(TAG, "tutorial 04 : 2" );
    	next = (Button) view.findViewById(R.id.next);
        next.getBackground().setAlpha(255); 
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {    
            	playButtonSe();
            	TTGPUtility.DebugLog(TAG, "tutorial 04 : 3" );
            	page++;
            	TTGPUtility.DebugLog(TAG, "tutorial 04 pageCnt : "+page );
            	// With page < 2, page 1 is the only further page, so the switch has a single case.
            	if(page < 2){
	            	TTGPUtility.DebugLog(TAG, "tutorial 04 page < 2 pageCnt : "+page );
	            	if(!bmp.isRecycled()){
	                	bmp.recycle();
	                	System.gc();
	                }
	            	switch(page) {
		            	case 1:
		            		TTGPUtility.DebugLog(TAG, "tutorial 04 case1 pageCnt : "+page );
		            		setImage(R.drawable.img_t04_1);
		            		btnText.setText(R.string.common_007);		
		            		image.setImageBitmap(bmp);		        
		            		break;
	            	}
            	}else {
            		TTGPUtility.DebugLog(TAG, "tutorial 04 finish mae pageCnt : "+page );
    	            // The progress write is skipped for help-page launches; finish runs either
    	            // way.
    	            if(fromHelpPage < 1) {
                    	TTGPUtility.DebugLog(TAG, "tutorial 04 from help page pageCnt : "+fromHelpPage );
                		userInfoManager.updateUserTutorialCnt(getApplicationContext(), TUTORIAL_HOWTO_FORMATION);
            	    }
            		finish();
            	}
            }
        });
    }

    /**
     * How to use the strategy
     */
    private void tutorial05() {
        // set view
        setImage(R.drawable.img_t05_0);
        // Single page; one click records progress, unless opened from help, and closes.
        btnText.setText(R.string.tutorial_select_strategy);		
        image = (ImageView) view.findViewById(R.id.image);
        image.setImageBitmap(bmp);
    	next = (Button) view.findViewById(R.id.next);
        next.getBackground().setAlpha(255); 
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {    
            	playButtonSe();
            	if(fromHelpPage < 1) {
            		userInfoManager.updateUserTutorialCnt(getApplicationContext(), TUTORIAL_HOWTO_STRATEGY);
            	}
            	finish();
            }
        });
    }

    /**
     * Three pages; the third click, with page reaching 3, records TUTORIAL_HOWTO_TENSION if not
     * opened from help.
     */
    private void tutorial06() {
    	TTGPUtility.DebugLog(TAG, "tutorial06" );
        // set view
        setImage(R.drawable.img_t06_0);
        btnText.setText(R.string.tutorial_06_01);		
        image = (ImageView) view.findViewById(R.id.image);
        image.setImageBitmap(bmp);
    	next = (Button) view.findViewById(R.id.next);
        next.getBackground().setAlpha(255); 
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {    
            	playButtonSe();
            	page++;
            	// Pages 1 and 2 are shown here; page 0 was loaded before the listener was
            	// installed.
            	if(page < 3){
	            	if(!bmp.isRecycled()){
	                	bmp.recycle();
	                	System.gc();
	                }
	            	switch(page) {
		            	case 1:
		            		setImage(R.drawable.img_t06_1);
		            		btnText.setText(R.string.tutorial_06_02);		
		            		image.setImageBitmap(bmp);		        
		            		break;
		            	case 2:  
		            		setImage(R.drawable.img_t06_2);		            		
		            		btnText.setText(R.string.common_007);		
		            		image.setImageBitmap(bmp);		        		   
		            		break;
	            	}
            	}else {
    	            if(fromHelpPage < 1) {
    	            	userInfoManager.updateUserTutorialCnt(getApplicationContext(), TUTORIAL_HOWTO_TENSION);
    	            }
                	finish();            		
            	}
            }
        });
    }

    /**
     * Single page with the same record-unless-help rule as tutorial05.
     */
    private void tutorial07() {
        // set view
        setImage(R.drawable.img_t07_0);
        btnText.setText(R.string.common_007);		
        image = (ImageView) view.findViewById(R.id.image);
        image.setImageBitmap(bmp);
    	next = (Button) view.findViewById(R.id.next);
        next.getBackground().setAlpha(255); 
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {    
            	playButtonSe();
    	        if(fromHelpPage < 1) {
    	        	userInfoManager.updateUserTutorialCnt(getApplicationContext(), TUTORIAL_HOWTO_TIME);
    	        }
            	finish();
            }
        });
    }

    /**
     * Single page that records TUTORIAL_ENABLED_SORTIE on close unless opened from help.
     */
    private void tutorial08() {
        // set view
        setImage(R.drawable.img_t08_0);
        btnText.setText(R.string.common_007);		
        image = (ImageView) view.findViewById(R.id.image);
        image.setImageBitmap(bmp);
    	next = (Button) view.findViewById(R.id.next);
        next.getBackground().setAlpha(255); 
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {    
            	playButtonSe();
            	if(fromHelpPage < 1) {
            		userInfoManager.updateUserTutorialCnt(getApplicationContext(), TUTORIAL_ENABLED_SORTIE);
            	}
            	finish();
            }
        });
    }

    /**
     * The first sortie
     */
    private void tutorial09() {
        // set view
        setImage(R.drawable.img_t09_0);
        // Single page that records TUTORIAL_FIRST_SORTIE on close unless opened from help.
        btnText.setText(R.string.tutorial_09_1);		
        image = (ImageView) view.findViewById(R.id.image);
        image.setImageBitmap(bmp);
    	next = (Button) view.findViewById(R.id.next);
        next.getBackground().setAlpha(255); 
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {    
            	playButtonSe();
            	if(fromHelpPage < 1) {
            		userInfoManager.updateUserTutorialCnt(getApplicationContext(), TUTORIAL_FIRST_SORTIE);
            	}
            	finish();
            }
        });
    }

    /**
     * Seeing the log
     */
    private void tutorial10() {
        // set view
        setImage(R.drawable.img_t10_0);
        // Three pages: t10_0, t10_1 and t10_2. The last caption becomes common_007 before the
        // closing click.
        btnText.setText(R.string.tutorial_10_01);		
        image = (ImageView) view.findViewById(R.id.image);
        image.setImageBitmap(bmp);
    	next = (Button) view.findViewById(R.id.next);
        next.getBackground().setAlpha(255); 
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {    
            	playButtonSe();
            	page++;
            	// The third click gives page 3, which ends the tutorial.
            	if(page < 3){
	            	if(!bmp.isRecycled()){
	                	bmp.recycle();
	                	System.gc();
	                }
	            	switch(page) {
	            	case 1:
	            		setImage(R.drawable.img_t10_1);
	            		btnText.setText(R.string.tutorial_10_02);		
	            		image.setImageBitmap(bmp);		        
	            		break;
	            	case 2:  
	            		setImage(R.drawable.img_t10_2);		            		
	            		btnText.setText(R.string.common_007);		
	            		image.setImageBitmap(bmp);		        		   
	            		break;
	            	}
	            }else {
	    	        if(fromHelpPage < 1) {
	    	        	userInfoManager.updateUserTutorialCnt(getApplicationContext(), TUTORIAL_HOWTO_LOG);
	    	        }
                	finish();         		
            	}           		
            }
        });
    }

    /**
     * How to play online
     */
    private void tutorial11() {
        // set view
        setImage(R.drawable.img_t11_0);
        // Four pages, t11_0 to t11_3; the fourth click records TUTORIAL_HOWTO_ONLINE unless opened
        // from help.
        btnText.setText(R.string.tutorial_11_01);		
        image = (ImageView) view.findViewById(R.id.image);
        image.setImageBitmap(bmp);
    	next = (Button) view.findViewById(R.id.next);
        next.getBackground().setAlpha(255); 
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {    
            	playButtonSe();
            	page++;
            	// Example: after three clicks page is 3 and img_t11_3 is shown; the next click
            	// makes page 4, so the else branch runs.
            	if(page < 4){
	            	if(!bmp.isRecycled()){
	                	bmp.recycle();
	                	System.gc();
	                }
	            	switch(page) {
	            	case 1:
	            		setImage(R.drawable.img_t11_1);
	            		btnText.setText(R.string.tutorial_11_02);		
	            		image.setImageBitmap(bmp);		        
	            		break;
	            	case 2:  
	            		setImage(R.drawable.img_t11_2);
	            		btnText.setText(R.string.tutorial_11_03);		
	            		image.setImageBitmap(bmp);	
	            		break;
	            	case 3:  
	            		setImage(R.drawable.img_t11_3);
	            		btnText.setText(R.string.common_007);		
	            		image.setImageBitmap(bmp);	
	            		break;
	            	}
	            }else {
	    	        if(fromHelpPage < 1) {
	    	        	userInfoManager.updateUserTutorialCnt(getApplicationContext(), TUTORIAL_HOWTO_ONLINE);
	    	        }
                	finish();         		
            	}           		
            }
        });
    }

    /**
     * composition
     */
    private void tutorial12() {
        // set view
        setImage(R.drawable.img_t12_0);
        // Two pages, after which TUTORIAL_HOWTO_COMPOSITION is recorded unless opened from help.
        btnText.setText(R.string.tutorial_12_01);		
        image = (ImageView) view.findViewById(R.id.image);
        image.setImageBitmap(bmp);
    	next = (Button) view.findViewById(R.id.next);
        next.getBackground().setAlpha(255);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {    
            	playButtonSe();
            	page++;
            	if(page < 2){
	            	if(!bmp.isRecycled()){
	                	bmp.recycle();
	                	System.gc();
	                }
	            	switch(page) {
	            	case 1:
	            		setImage(R.drawable.img_t12_1);
	            		btnText.setText(R.string.common_007);
	            		image.setImageBitmap(bmp);		        
	            		break;
	            	}
	            }else {
	    	        if(fromHelpPage < 1) {
	    	        	userInfoManager.updateUserTutorialCnt(getApplicationContext(), TUTORIAL_HOWTO_COMPOSITION);
	    	        }
                	finish();         		
            	}           		
            }
        });
    }

    /**
     * help select the composition
     */
    private void tutorial14() {
        // set view
        setImage(R.drawable.img_t14_0);
        // Two pages: t14_0, then t14_1 captioned common_007.
        btnText.setText(R.string.tutorial_14_01);		
        image = (ImageView) view.findViewById(R.id.image);
        image.setImageBitmap(bmp);
    	next = (Button) view.findViewById(R.id.next);
        next.getBackground().setAlpha(255); 
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {    
            	playButtonSe();
            	page++;
            	if(page < 2){
	            	if(!bmp.isRecycled()){
	                	bmp.recycle();
	                	System.gc();
	                }
	            	switch(page) {
	            	case 1:
	            		setImage(R.drawable.img_t14_1);
	            		btnText.setText(R.string.common_007);		
	            		image.setImageBitmap(bmp);		        
	            		break;
	            	}
	            }else {
	    	        if(fromHelpPage < 1) {
	    	        	// The recorded id is TUTORIAL_SORTIE_FIRSTWIN_CSELECT, the same id that
	    	        	// selected this method.
	    	        	userInfoManager.updateUserTutorialCnt(getApplicationContext(), TUTORIAL_SORTIE_FIRSTWIN_CSELECT);
	    	        }
                	finish();         
            	}           		
            }
        });
    }

    /**
     * Single page that also returns a result to the caller when not opened from help.
     */
    private void tutorial15() {
        // set view
        setImage(R.drawable.img_t15_0);
        btnText.setText(R.string.common_007);		
        image = (ImageView) view.findViewById(R.id.image);
        image.setImageBitmap(bmp);
    	next = (Button) view.findViewById(R.id.next);
        next.getBackground().setAlpha(255); 
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {    
            	playButtonSe();
    	        if(fromHelpPage < 1) {
    	            // Copies the "lotResult" integer list from the incoming extras straight into
    	            // the result, so the launching screen gets back the list it sent.
    	            intent.putExtra("lotResult", extras.getIntegerArrayList("lotResult"));
    	            // A launch from help sets no result, so the caller receives the Activity
    	            // default of RESULT_CANCELED.
    	            setResult(RESULT_OK, intent);
    	            userInfoManager.updateUserTutorialCnt(getApplicationContext(), TUTORIAL_LV2AREA_OPEN);
    	        }
            	finish();
            }
        });
    }

    /**
     * Same pass-through of "lotResult" and result code as tutorial15, but records
     * TUTORIAL_ENABLED_COMPOSITION.
     */
    private void tutorial16() {
        // set view
        setImage(R.drawable.img_t16_0);
        btnText.setText(R.string.common_007);		
        image = (ImageView) view.findViewById(R.id.image);
        image.setImageBitmap(bmp);
    	next = (Button) view.findViewById(R.id.next);
        next.getBackground().setAlpha(255); 
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {    
            	playButtonSe();
    	        if(fromHelpPage < 1) {
                    intent.putExtra("lotResult", extras.getIntegerArrayList("lotResult"));
                    setResult(RESULT_OK, intent);
    	            userInfoManager.updateUserTutorialCnt(getApplicationContext(), TUTORIAL_ENABLED_COMPOSITION);
    	        }
            	finish();
            }
        });
    }

    /**
     * How to handle prisoners
     */
    private void tutorial17() {
        // set view
        setImage(R.drawable.img_t17_0);
        // Two pages: t17_0, then t17_1; the close records TUTORIAL_HOWTO_PRISONER unless opened
        // from help.
        btnText.setText(R.string.tutorial_17_01);		
        image = (ImageView) view.findViewById(R.id.image);
        image.setImageBitmap(bmp);
    	next = (Button) view.findViewById(R.id.next);
        next.getBackground().setAlpha(255); 
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {    
            	playButtonSe();
            	page++;
            	if(page < 2){
	            	if(!bmp.isRecycled()){
	                	bmp.recycle();
	                	System.gc();
	                }
	            	switch(page) {
	            	case 1:
	            		setImage(R.drawable.img_t17_1);
	            		btnText.setText(R.string.common_007);		
	            		image.setImageBitmap(bmp);		        
	            		break;
	            	}
	            }else {
	    	        if(fromHelpPage < 1) {
	    	        	userInfoManager.updateUserTutorialCnt(getApplicationContext(), TUTORIAL_HOWTO_PRISONER);
	    	        }
                	finish();        
            	}           		
            }
        });
    }

    /**
     * レビュー
     */
    private void tutorial18() {
        // レビュー
        // set view
        setImage(R.drawable.img_t18_0);
        
        // Uses the tutorial_review layout, which has image, submit, submit_text and next views;
        // btnText is never used on this path.
        image = (ImageView) view.findViewById(R.id.image);
        image.setImageBitmap(bmp);

        // The submit button starts the server-side review flow, and next only closes the screen.
        Button submit = (Button) view.findViewById(R.id.submit);
        PixelAssignedTextView submitText = (PixelAssignedTextView) view.findViewById(R.id.submit_text);

        // A positive value from isReviewOver disables both the button and its label, so a user
        // whose review is already recorded cannot resubmit.
        if(userInfoManager.isReviewOver() > 0) {
        	// ボタン非活性
        	submit.setEnabled(false);
        	submitText.setEnabled(false);
        }
        
        // Builds three operations and queues them on RestManager; the completion callback then
        // leaves the app for the store page.
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {    
            	playButtonSe();

        	    RestOperation userInfoOp = new LoadUserInfoOperation(
        	    		getApplicationContext(),
        	    		new RestManagerCallback() {
    						public void finishDataLoadingWithObject(Object data) {
    							UserInformationRoot result = (UserInformationRoot)data;
    							userInfoManager.setValue(result.getValue());
    						}
        	    		});

        	    RestOperation reviewOp = new ReviewOperation(
        	    		getApplicationContext(),
        	    		new RestManagerCallback() {
    						public void finishDataLoadingWithObject(Object data) {		
    						}
        	    		});

        	    RestOperation userItemOp = new LoadUserItemOperation(
        	    		getApplicationContext(),
        	    		new RestManagerCallback() {
    						public void finishDataLoadingWithObject(Object data) {
    							UserItem result = (UserItem)data;
    							userItemManager.setUserItemValue(result.getValue());
    						}
        	    		});
        		 
	            // The dialog shows before the operations are queued and stays up until complite
	            // dismisses it.
	            showProgressDialog(true);		
	            restManager.setOperation(reviewOp);
	    	    restManager.setOperation(userInfoOp);
	    	    restManager.setOperation(userItemOp);
	    	    
	    	    // The queue order is review, then user info, then user items, so the reloads are
	    	    // queued after the review call.
	    	    restManager.start(new RestCallback() {
					public void complite(int resultCode) {
						
						dismissProgressDialog();	
						
	            		TTGPUtility.DebugLog(TAG, "complite!");
	            		
		            	// Sound is stopped before another app's screen takes over.
		            	SoundManager soundManager = SoundManager.getInstance();
		        		soundManager.stop();
		        		userInfoManager.updateUserTutorialCnt(getApplicationContext(), TUTORIAL_REVIEW);
		        			        	
	            		// Opens the store listing through an implicit ACTION_VIEW intent, then
	            		// finishes this screen, so returning from the store does not show the
	            		// tutorial again.
	            		Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=jp.zalvilio.sengoku.tenkatrigger");
	            		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	            		startActivity(intent);
	            		finish();
					}
				});
            }
            
        });
        
        if(userInfoManager.isTutorialFinished(getApplicationContext(),TUTORIAL_REVIEW)){
        }
        
        // Closes without submitting; this path records progress only when not opened from help.
        next = (Button) view.findViewById(R.id.next);
        next.getBackground().setAlpha(255); 
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {    
            	playButtonSe();
	            // Same help-page rule as the other single-page tutorials.
	            if(fromHelpPage < 1) {
		            	userInfoManager.updateUserTutorialCnt(getApplicationContext(), TUTORIAL_REVIEW);
	            }
            	finish();            	
            }
        });
    }

    /**
     * How to sortie
     */
    private void tutorial19() {
        // set view
        setImage(R.drawable.img_t19_0);
        // Single page; the help flag is logged, then checked before progress is recorded.
        btnText.setText(R.string.common_007);		
        image = (ImageView) view.findViewById(R.id.image);
        image.setImageBitmap(bmp);
        next = (Button) view.findViewById(R.id.next);
        next.getBackground().setAlpha(255); 
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {    
            	playButtonSe();
            	// Logs the raw fromHelpPage value for debugging the record/skip decision below.
            	TTGPUtility.DebugLog(TAG, Integer.toString(fromHelpPage));
            	if(fromHelpPage < 1) {
	            	userInfoManager.updateUserTutorialCnt(getApplicationContext(), TUTORIAL_HOWTO_SORTIE);
            	}
            	finish();
            }
        });
    }

    /**
     * The first win of a sortie event
     */
    private void tutorial20() {
    	// Records the _SHOW id as soon as the screen is built, before the user clicks. The main id
    	// is written only after the last page.
    	userInfoManager.updateUserTutorialCnt(getApplicationContext(), TUTORIAL_FIRST_WIN_SORTIE_EVENT_SHOW);
        // set view
        setImage(R.drawable.img_t20_0);
        btnText.setText(R.string.tutorial_next);		
        image = (ImageView) view.findViewById(R.id.image);
        image.setImageBitmap(bmp);
        next = (Button) view.findViewById(R.id.next);
        next.getBackground().setAlpha(255); 
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {    
            	playButtonSe();
            	page++;
            	// There is no switch: any page below 2 means page 1, which shows img_t20_2.
            	if(page < 2){
	            	if(!bmp.isRecycled()){
	                	bmp.recycle();
	                	System.gc();
	                }
	            	setImage(R.drawable.img_t20_2);
	        		btnText.setText(R.string.tutorial_select_field);		
	        		image.setImageBitmap(bmp);
	            }else {
		            // Recorded regardless of fromHelpPage.
		            userInfoManager.updateUserTutorialCnt(getApplicationContext(), TUTORIAL_FIRST_WIN_SORTIE_EVENT);
                	finish(); 	        		
	            }           		
            }
        });
    }

    /**
     * Ura Japan opened
     */
    private void tutorial21() {
        // set view
        setImage(R.drawable.img_t21_0);
        // Two pages; the close records TUTORIAL_OPEN_URA_JAPAN with no help-page check.
        btnText.setText(R.string.tutorial_21_01);		
        image = (ImageView) view.findViewById(R.id.image);
        image.setImageBitmap(bmp);
    	next = (Button) view.findViewById(R.id.next);
        next.getBackground().setAlpha(255); 
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {     
            	playButtonSe();
            	page++;
            	if(page < 2){
	            	if(!bmp.isRecycled()){
	                	bmp.recycle();
	                	System.gc();
	                }
	            	switch(page) {
		            	case 1:
		            		setImage(R.drawable.img_t21_1);
		            		btnText.setText(R.string.common_007);		
		            		image.setImageBitmap(bmp);		        
		            		break;
	            	}
	            }else {
            		// Written every time this path ends, including launches from help.
            		userInfoManager.updateUserTutorialCnt(getApplicationContext(), TUTORIAL_OPEN_URA_JAPAN);
                	finish(); 	        		
	            }           		
            }
        });
    }

    /**
     * Shown for TUTORIAL_LEVEL6_AREA_OPEN; one click records that id and closes.
     */
    private void tutorial22() {
        setImage(R.drawable.img_t23_0);
        btnText.setText(R.string.tutorial_23_1);		
        image = (ImageView) view.findViewById(R.id.image);
        image.setImageBitmap(bmp);
        next = (Button) view.findViewById(R.id.next);
        next.getBackground().setAlpha(255);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {    
            	playButtonSe();
            	userInfoManager.updateUserTutorialCnt(getApplicationContext(), TUTORIAL_LEVEL6_AREA_OPEN);
            	finish();
            }
        });
    }    
    
    // content
    static final int[][] TUTO26_IMG_AND_STR = {
    	{R.drawable.img_t26_0, R.string.tutorial_26_01},
    	{R.drawable.img_t26_1, R.string.common_007}
    };
    
    /**
     * TUTO26_IMG_AND_STR holds one row per page, each with a drawable id in column 0 and a caption
     * string id in column 1, and normalTutorial pages through the rows.
     */
    private void tutorial26() {
	    // Example: with its two rows, row 0 shows first, the first click shows row 1, and the
	    // second click makes page 2, which records 26 and finishes.
	    normalTutorial(TUTO26_IMG_AND_STR, TUTORIAL_OPEN_NEW_WARRING_STATES_PERIOD);
    }
    
    // normal tutorial: one page per table row, then marks the tutorial id as done
    private void normalTutorial(final int[][] tbl, final int id) {
    	// The row count fixes the page count. The table must have at least one row, because row
    	// page is read before any click.
    	final int size = tbl.length;
    	// Page is 0 here, set by onResume, so this loads row 0.
    	setTutorialImageAndString(tbl);
	    image = (ImageView) view.findViewById(R.id.image);
	    image.setImageBitmap(bmp);
    	next = (Button) view.findViewById(R.id.next);
	    next.getBackground().setAlpha(255); 
	    next.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {    
	        	playButtonSe();
	        	page++;
	        	// page now indexes the next row. Any value below size is a valid row, so that
	        	// row's image and caption are shown.
	        	if(page < size) {
	            	if(!bmp.isRecycled()){
	                	bmp.recycle();
	                	System.gc();
	                }
	            	setTutorialImageAndString(tbl);
	                image.setImageBitmap(bmp);
	            }else {
	            	// The id is recorded on every finish through this path; fromHelpPage is not
	            	// consulted.
	            	userInfoManager.updateUserTutorialCnt(getApplicationContext(), id);
	            	finish();
	            }           		
            }
        });
    }
    
    /**
     * Reads the row at the current page, so callers must update page first; the caption goes to
     * btnText, which exists only in the normal layout.
     */
    private void setTutorialImageAndString(int[][] tbl) {
    	setImage(tbl[page][0]);
        btnText.setText(tbl[page][1]);
    }

    /**
     * Two pages shown for TUTORIAL_AFEW_TIME_ID.
     */
    private void showTutorial105() {
    	// Writes the _SHOW id as soon as the screen opens, so the displayed state is saved even if
    	// the user never reaches the end.
    	userInfoManager.updateUserTutorialCnt(getApplicationContext(), TUTORIAL_AFEW_TIME_ID_SHOW);
        setImage(R.drawable.img_t22_2);
        btnText.setText(R.string.tutorial_105_1);		
        image = (ImageView) view.findViewById(R.id.image);
        image.setImageBitmap(bmp);
        next = (Button) view.findViewById(R.id.next);
        next.getBackground().setAlpha(255); 
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	playButtonSe();
            	page++;
            	if(page < 2){
	            	if(!bmp.isRecycled()){
	                	bmp.recycle();
	                	System.gc();
	                }
	            	switch(page) {
		            	case 1:
		            		setImage(R.drawable.img_t22_3);
		            		btnText.setText(R.string.common_007);		
		            		image.setImageBitmap(bmp);		        
		            		break;
	            	}
	            }else {
		        	// The base id is recorded only after the second click.
		        	userInfoManager.updateUserTutorialCnt(getApplicationContext(), TUTORIAL_AFEW_TIME_ID);
		            finish();                  	
            	}           		
            }
        });
    }    

    /**
     * first sortie, reload
     */
    private void tutorialFirstSortieReload() {
        // Single page for TUTORIAL_FIRST_GTIPS; the id is recorded on click and then the screen
        // closes.
        setImage(R.drawable.img_t22_0);
        btnText.setText(R.string.tutorial_reload);		
        image = (ImageView) view.findViewById(R.id.image);
        image.setImageBitmap(bmp);
    	next = (Button) view.findViewById(R.id.next);
        next.getBackground().setAlpha(255); 
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {    
            	playButtonSe();
            	// No help-page check, so this id is written on every close.
            	userInfoManager.updateUserTutorialCnt(getApplicationContext(), TUTORIAL_FIRST_GTIPS);
            	finish();
            }
        });
    }
    
    /**
     * Records its id when displayed, not when clicked, so the progress is saved even if the
     * activity is left another way; the click only closes.
     */
    private void tutorialSecondHierarchyResult() {
    	userInfoManager.updateUserTutorialCnt(getApplicationContext(), TUTORIAL_SECONDHIERARCHY_RESULT);
        setImage(R.drawable.img_t24_1);
        btnText.setText(R.string.tutorial_ok);		
        image = (ImageView) view.findViewById(R.id.image);
        image.setImageBitmap(bmp);
        next = (Button) view.findViewById(R.id.next);
        next.getBackground().setAlpha(255); 
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {  
            	playButtonSe();
            	finish();
            }
        });
    }    
    
    /**
     * Same record-on-display shape as tutorialSecondHierarchyResult, reusing the img_t10_2
     * picture.
     */
    private void tutorialSecondHierarchyGunshi() {
    	userInfoManager.updateUserTutorialCnt(getApplicationContext(), TUTORIAL_SECONDHIERARCHY_GUNSHI);
        setImage(R.drawable.img_t10_2);
        btnText.setText(R.string.tutorial_ok);		
        image = (ImageView) view.findViewById(R.id.image);
        image.setImageBitmap(bmp);
        next = (Button) view.findViewById(R.id.next);
        next.getBackground().setAlpha(255); 
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	playButtonSe();
            	finish();
            }
        });
    }
    
    /**
     * Three pages: t25_0, then the tension images t06_1 and t06_2 with their own captions.
     */
    private void tutorialInsufficienceTension() {
        setImage(R.drawable.img_t25_0);
        btnText.setText(R.string.tutorial_next);		
        image = (ImageView) view.findViewById(R.id.image);
        image.setImageBitmap(bmp);
    	next = (Button) view.findViewById(R.id.next);
        next.getBackground().setAlpha(255); 
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {    
            	playButtonSe();
            	page++;
            	// Pages 1 and 2 come from the switch; the third click gives page 3 and ends.
            	if(page < 3){
	            	if(!bmp.isRecycled()){
	                	bmp.recycle();
	                	System.gc();
	                }
	            	switch(page) {
	            	case 1:
	            		// Same pictures as pages 1 and 2 of tutorial06, but with tutorial_next and
	            		// tutorial_ok captions.
	            		setImage(R.drawable.img_t06_1);
	            		btnText.setText(R.string.tutorial_next);		
	            		image.setImageBitmap(bmp);		        
	            		break;
	            	case 2:  
	            		setImage(R.drawable.img_t06_2);		            		
	            		btnText.setText(R.string.tutorial_ok);		
	            		image.setImageBitmap(bmp);		        		   
	            		break;
	            	}
            	}else {
    	            if(fromHelpPage < 1) {
    	            	userInfoManager.updateUserTutorialCnt(getApplicationContext(), TUTORIAL_FIRST_INSUFFICIENCE_TENSION);
    	            }
                	finish();            		
            	}
            }
        });
    }
    
    /**
     * UKINO FINISH tutorial
     */
    private void tutorialUkinoFinish() {
        // Two pages: t20_1, then t22_4.
        setImage(R.drawable.img_t20_1);
        btnText.setText(R.string.tutorial_next);		
        image = (ImageView) view.findViewById(R.id.image);
        image.setImageBitmap(bmp);
    	next = (Button) view.findViewById(R.id.next);
        next.getBackground().setAlpha(255); 
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {    
            	playButtonSe();
            	page++;
            	if(page < 2){
	            	if(!bmp.isRecycled()){
	                	bmp.recycle();
	                	System.gc();
	                }
	            	switch(page) {
		            	case 1:
		            		setImage(R.drawable.img_t22_4);
		            		btnText.setText(R.string.common_007);		
		            		image.setImageBitmap(bmp);		        
		            		break;
	            	}
	            }else {
            		// Recorded regardless of fromHelpPage.
            		userInfoManager.updateUserTutorialCnt(getApplicationContext(), TUTORIAL_UKINO_FINISH);
                	finish();            		
            	}
            }
        });
    }
    
    /**
     * SELECT RESULT LOG
     */
    private void tutorialSelectResultLog() {
    	// Single page; the click records TUTORIAL_SELECT_RESULTLOG and closes.
    	setImage(R.drawable.img_t22_1);
        btnText.setText(R.string.common_007);		
        image = (ImageView) view.findViewById(R.id.image);
        image.setImageBitmap(bmp);
    	next = (Button) view.findViewById(R.id.next);
        next.getBackground().setAlpha(255); 
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	playButtonSe();
            	userInfoManager.updateUserTutorialCnt(getApplicationContext(), TUTORIAL_SELECT_RESULTLOG);
            	finish();
            }
        });
    }
    
    /**
     * Only logs; pause keeps the bitmap and listeners so the screen is intact if it resumes.
     */
    @Override
    public void onPause() {
        TTGPUtility.DebugLog(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        TTGPUtility.DebugLog(TAG, "onStop");
        super.onStop();
    }

    /**
     * Frees this screen's bitmap after the base class has torn down.
     */
    @Override
    public void onDestroy() {
        TTGPUtility.DebugLog(TAG, "onDestroy");
        // destroyImage runs after super.onDestroy and releases the bitmap that the views no longer
        // draw.
        super.onDestroy();        
        // 後処理
        destroyImage();
    }
    
    /**
     * Frees both the shared image cache and this screen's bitmap. The ImageView is then empty and
     * next has no listener until the next onResume rebuilds from page 0.
     */
    @Override
    public void onLowMemory() {
    	super.onLowMemory();
    	TTGPUtility.DebugLog(TAG, "onLowMemory");
    	 // ImageCache is static shared state, so other screens lose their cached images as well.
    	 ImageCache.clear();
         destroyImage();
    }        
    
    /**
     * 画像設定
     * @param resource
     */
    private void setImage(int resource) {
        // Frees the previous bitmap, if any. Callers that already recycled it are covered by the
        // isRecycled check, so a second recycle never happens.
        if(bmp != null && !bmp.isRecycled()){
            bmp.recycle();
        }

        // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4. A 480x800 page then takes 480 ×
        // 800 × 2 = 768,000 bytes rather than 1,536,000, at the cost of alpha and colour depth.
        option.inPreferredConfig = Bitmap.Config.RGB_565;
        // A purgeable bitmap lets the system drop its pixel data under memory pressure and decode
        // it again when needed.
        option.inPurgeable = true;
        // The result replaces bmp; callers then pass it to image.setImageBitmap to show it.
        bmp = BitmapFactory.decodeResource(getResources(), resource, option);
    }	
    
    /**
     * 画像削除
     */
    private void destroyImage() {
    	// Detaches the bitmap from the view before recycling it, so the view no longer points at
    	// the freed pixels.
    	if(image != null){
    		image.setImageBitmap(null);	
    	}
    	if(next != null) {
    		// Removing the listener stops clicks from reaching handlers that would use bmp after
    		// it is recycled.
    		next.setOnClickListener(null);
    	}
        // Uses the same isRecycled guard as setImage, so this is harmless when called twice, as
        // happens after onLowMemory followed by onDestroy.
        if(bmp != null && !bmp.isRecycled()){
            bmp.recycle();
        }        
    }
    
    /**
     * The back key is swallowed
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes the back key's down event, so the buttons on screen are the way out of a
        // tutorial.
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            }
        }
        // Back up events and every other key still go through normal dispatch.
        return super.dispatchKeyEvent(event);
    }
}
