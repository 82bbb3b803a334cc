/*
 * A lazily created singleton that holds the player's in-memory game state: saved player values,
 * normal and ura battle records, and per-field results. It also keeps the sortie choices made on
 * selection screens, namely battlefield, strategy, speed and a changed character line-up.
 * Selection getters fall back to PlayerState values when no explicit choice is flagged, and
 * getPostSortie combines them into one PostSortie. setPlayerCharacter replaces the owned-character
 * list and compares high-rarity characters before and after, queuing one Information entry per
 * gained unit to InformationManager. Several methods read playerValue.getPlayerState() directly,
 * so a PlayerValue with its state loaded is expected before they are called.
 */
package jp.zalvilio.sengoku.tenkatrigger.player;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.data.BattleFieldItem;
import jp.zalvilio.sengoku.tenkatrigger.data.CharacterGrowItem;
import jp.zalvilio.sengoku.tenkatrigger.data.CharacterItem;
import jp.zalvilio.sengoku.tenkatrigger.data.CountryItem;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.data.StrategyItem;
import jp.zalvilio.sengoku.tenkatrigger.information.InformationManager;
import jp.zalvilio.sengoku.tenkatrigger.model.Information;
import jp.zalvilio.sengoku.tenkatrigger.model.Player;
import jp.zalvilio.sengoku.tenkatrigger.model.PlayerRecordValue;
import jp.zalvilio.sengoku.tenkatrigger.model.PlayerState;
import jp.zalvilio.sengoku.tenkatrigger.model.PlayerValue;
import jp.zalvilio.sengoku.tenkatrigger.model.PostSortie;
import jp.zalvilio.sengoku.tenkatrigger.model.ResultField;

/**
 * プレイヤーの保存データのマネージャ
 *
 */
public class PlayerManager
{
	//---------------------------------------------------------------
	// const values

	private static final String TAG = "PlayerManager";
	private static final boolean IS_LOG = false;

	/**
	 * Clear stages returned by getUnificationLevel, chosen from completed-country counts: 18 or
	 * more gives OMOTE, 36 or more URA, 54 or more NEWJAPAN, and fewer than 18 gives NONE.
	 */
	public static final int GAME_CLEAR_LV_NONE = 0;
	public static final int GAME_CLEAR_LV_OMOTE = 1;
	public static final int GAME_CLEAR_LV_URA = 2;
	public static final int GAME_CLEAR_LV_NEWJAPAN = 3;
	
	//---------------------------------------------------------------
	// member variable

	private final InformationManager infoManager = InformationManager.getInstance();
	
	/**
	 * プレイヤーのステータス
	 */
	public PlayerValue playerValue = new PlayerValue();
	/**
	 * バトルレコード
	 */
	public PlayerRecordValue playerRecordValue = new PlayerRecordValue();
	/**
	 * うらレコード
	 */
	public PlayerRecordValue playerRecordUraValue = new PlayerRecordValue();
	
	/**
	 * プレイヤーのキャラクタIDマップ
	 */
	private final SparseArray<Player> playerCharacterMap = new SparseArray<Player>();
	/**
	 * A snapshot of the owned characters with rarity 4 or more, rebuilt at the start of
	 * setPlayerCharacter and used as the baseline for counting gains.
	 */
	private final SparseArray<Player> previousPlayerCharacterMap = new SparseArray<Player>();
	/**
	 * Length of changedCharacterId and of the arrays built by getSelectedCharacterIds; slots 1 to
	 * 3 hold the three line-up characters, and this class never writes slot 0.
	 */
	private static final int PLAYER_CHARACTER_NUM = 4;

	private final Queue<Integer> queue = new LinkedList<Integer>();
	
	/**
	 * キャラクター配置を変更したか
	 */
	private boolean isCharacterChanged = false;
	/**
	 * 変更したキャラクタのID
	 */
	private final int[] changedCharacterId = new int[PLAYER_CHARACTER_NUM];
	/**
	 * 出撃を選択された戦場ID
	 */
	private int selectedBattlefieldId;
	/**
	 * 出撃を選択された戦術ID
	 */
	private int selectedStrategyId;
	/**
	 * 選択されたゲーム速度ID
	 */
	private int selectedSpeedId;
	/**
	 * 出撃を選択された戦場選択済フラグ
	 */
	private boolean isBattlefieldSelected;
	/**
	 * 軍師が選択されたか?
	 */
	private boolean isGunshiSelected;
	/**
	 * 出撃を選択された戦術選択済フラグ
	 */
	private boolean isStrategySelected;
	/**
	 * ゲーム速度選択済みか?
	 */
	private boolean isSpeedSelected;
	/**
	 * 最後に出撃した国ID
	 */
	private int lastCountry = 9;
	/**
	 * 戦場選択画面で選択した国ID
	 */
	private int lastSelectCountryId;
	/**
	 * リセットするかの判定フラグ
	 */
	private boolean isReqResetPlayerCharacterMap;
	/**
	 * インスタンス
	 */
	private static PlayerManager instance;

	private int nowBuyItemId;
	
	/**
	 * プレイヤーの戦場ごとの戦績
	 */
	private final SparseArray<ResultField> resultBattlefieldDictionary = new SparseArray<ResultField>();
	/**
	 * プレイヤーの戦場ごとの裏戦績
	 */
	private final SparseArray<ResultField> resultUraBattlefieldDictionary = new SparseArray<ResultField>();
//----------------------------------------------------------------
//method

	private PlayerManager()
	{
		
	}
	
	/**
	 * Creates the shared instance on first call; the static field then keeps every piece of state
	 * below on this one object.
	 */
	public static PlayerManager getInstance()
	{
		if (instance == null)
		{
			instance = new PlayerManager();
		}
		
		return instance;
	}
	
	/**
	 * Only the playerValue reference is tested. It is non-null from construction unless
	 * setPlayerValue(null) is called, and the PlayerState inside it is not checked.
	 */
	public boolean isDataEnabled()
	{
		return playerValue != null;
	}
	/**
	 * キャラのリセットリクエストを送る<br>
	 */
	public void setPlayerCharacterMapResetRequest()
	{
		// The next setPlayerCharacter call consumes this flag and clears playerCharacterMap
		// entirely, instead of dropping only id 27112.
		isReqResetPlayerCharacterMap = true;
	}
	/**
	 * プレイヤーキャラクタ情報を一時記憶<br>
	 * @param context
	 * @param characters
	 */
	public void setPlayerCharacter(final Context context,
			final ArrayList<ArrayList<Player>> characters)
	{
		//前に保有していたキャラを記憶
		final ArrayList<ArrayList<Player>> chara_array = playerValue.getCharacters();
		// When no list is stored yet, the snapshot is not rebuilt and keeps its old content. On
		// the very first call that content is empty, so every high-rarity character counts as
		// newly gained.
		if (chara_array != null)
		{
			this.previousPlayerCharacterMap.clear();
			// Only the owned list at index 0 is scanned; getPrisonerArray reads index 1.
			for (final Player item : chara_array.get(0))
			{
				// Only characters whose master rarity is 4 or more are tracked.
				// MasterItemManager.getCharacter must return an entry for every owned id, because
				// its result is dereferenced.
				if (4 <= MasterItemManager.getCharacter(context, item.getCharacter_id()).getRarity())
				{
					this.previousPlayerCharacterMap.put(item.getCharacter_id(), item);
				}
			}
		}

		//次の保有キャラ情報取得
		if (this.isReqResetPlayerCharacterMap)
		{
			this.isReqResetPlayerCharacterMap = false;
			this.playerCharacterMap.clear();
		}
		else
		{
			//キャラID 27112 だけは毎回取り除いてから入れ直す
			this.playerCharacterMap.remove(27112);
		}
		// Puts or overwrites each high-rarity character from the new list. Without a reset,
		// entries from earlier calls that are missing from this list stay in the map and are
		// compared again, except 27112, which was removed above and stays only if it is present
		// now.
		for (final Player item : characters.get(0))
		{
			if (4 <= MasterItemManager.getCharacter(context, item.getCharacter_id()).getRarity())
			{
				this.playerCharacterMap.put(item.getCharacter_id(), item);
			}
		}
		// The new list is stored before the comparison; the two maps already hold everything
		// checkInformationCharacter needs.
		this.playerValue.setCharacters(characters);
		
		this.checkInformationCharacter(this.previousPlayerCharacterMap, this.playerCharacterMap);
	}
	/**
	 * 前の保有キャラ情報と次の保有情報からどのぐらい増えたか減ったかを見る
	 * @param previous
	 * @param current
	 */
	private void checkInformationCharacter(final SparseArray<Player> previous,
			final SparseArray<Player> current)
	{
		//次の保有キャラクタを回して、情報欄に乗っけるか検討する
		
		final int size = current.size();
		for (int index = 0; index < size; ++index)
		{
			final Player item = current.valueAt(index);
			final int cId = item.getCharacter_id();
			//前と比べてカウントを出す
			int cnt;
			// For a character seen before, the gain is the stock difference: stock 2 before and 5
			// now gives cnt 3, which queues three entries. For a new character the count is stock
			// + 1, so stock 0 gives one entry.
			if (previous.indexOfKey(cId) >= 0)
			{
				final int prevStock = previous.get(cId).getStock();
				final int currentStock = item.getStock();
				cnt = currentStock - prevStock;
			}
			else
			{
				//前は無い状態だったので、既にもっている軍師系のカウントを+1することで、
				//(新規取得した軍師+最初に保有してるキャラ)の計算を成す
				cnt = item.getStock() + 1;
			}
			
			// A zero or negative count, from unchanged or reduced stock, queues nothing.
			if (1 <= cnt)
			{
				for (int i = 0; i < cnt; ++i)
				{
					final Information info = new Information();
					// One Information object is created per unit gained, each carrying item id -10
					// and the character id.
					info.setItem_id(-10);
					
					info.setCharacter_id(cId);
					infoManager.setInformationQueue(info);
				}
			}
		}
	}
	
	/**
	 * Returns the live queue object, so a caller's polls and additions change this manager's
	 * queue.
	 */
	public Queue<Integer> getInformationQueue(){
		return this.queue;
	}
	
	/**
	 * プレイヤーのレベル
	 * @return
	 */
	public int getPlayerLevel()
	{
		return this.playerValue.getPlayerState().getLevel();
	}
	/**
	 * キャラクターを選択しているか
	 * @return
	 */
	public boolean isPlayerCharacterSelected()
	{
		// The source array depends on isCharacterChanged. Both branches look for any positive id
		// in slots 0 to 3, and since slot 0 is not written by this class, slots 1 to 3 decide in
		// practice.
		int[] characterId;
		
		//キャラクター配置が変更されたなら、そのキャラクタIDを、
		//そうでないならPlayerValue内のキャラクタIDを参照する
		if (this.isCharacterChanged)
		{
			characterId = changedCharacterId;
			for (int i = 0; i < PLAYER_CHARACTER_NUM; i++)
			{
				//一人でもキャラクタIDが割り当てられていればよし
				if (characterId[i] > 0) return true;
			}
		}
		else
		{
			characterId = this.getSelectedCharacterIds();
			for (int i = 0; i < PLAYER_CHARACTER_NUM; i++)
			{
				//一人でもキャラクタIDが割り当てられていればよし
				if (characterId[i] > 0) return true;
			}
		}
		
		return false;
	}
	/**
	 * バトルに行っていいかどうか
	 * @return
	 */
	public boolean canBattleStart()
	{
		// All four must hold. Strategy, battlefield and speed are only flags set by their setters;
		// the stored ids themselves are not checked.
		return this.isPlayerCharacterSelected()
		&& this.isStrategySelected()
		&& this.isBattlefieldSelected()
		&& this.isSpeedSelected();
	}
	
	public PostSortie getPostSortie(final Context context)
	{
		final PostSortie post = new PostSortie();
		final PlayerState state = playerValue.getPlayerState();
		post.setCountry_id(state.getCountry_id());
		
		if (this.isCharacterChanged)
		{
			// Reads slots 1 to 3 of changedCharacterId, which is where setChangedCharacterIds
			// writes.
			post.setCharacter_1(changedCharacterId[1]);
			post.setCharacter_2(changedCharacterId[2]);
			post.setCharacter_3(changedCharacterId[3]);
		}
		else
		{
			post.setCharacter_1(state.getCharacter_1());
			post.setCharacter_2(state.getCharacter_2());
			post.setCharacter_3(state.getCharacter_3());
		}

		// Falls back to the state's battlefield when no battlefield is flagged as selected.
		post.setBattlefield_id(getSelectedBattlefieldId());

		//最後に出撃した国IDをセット
		post.setSortie_country_id(this.lastCountry);
		
		// The strategy and speed ids are sent as stored, even if their selected flags are false;
		// the speed id becomes the difficulty.
		post.setStrategy_id(this.getSelectedStrategyId());
		
		//難易度
		post.setDifficulty(this.getSelectedSpeedId());
		
		//テンションは配置キャラクタから算出
		post.setTension(this.getCharacterTensionSum(context));
		
		post.setLevel(state.getLevel());
		
		return post;
	}
	/**
	 * プレイヤーのステータスに保持するキャラクタID群をpostSortieから取得してセット
	 * @param context
	 */
	public void setPlayerStateCharacters(final Context context){
		if (this.isDataEnabled())
		{
			
			// Builds a full PostSortie only to reuse its line-up. Changed ids are copied into the
			// state when isCharacterChanged is set; otherwise the state is rewritten with its own
			// values. The tension and master lookups inside getPostSortie also run.
			final PostSortie item = this.getPostSortie(context);
			final PlayerState state = playerValue.getPlayerState();
			state.setCharacter_1(item.getCharacter_1());
			state.setCharacter_2(item.getCharacter_2());
			state.setCharacter_3(item.getCharacter_3());
	
		}
	}
	
	/**
	 * プレイヤーのデータをセット
	 * @param playerValue
	 */
	public void setPlayerValue(PlayerValue playerValue)
	{
		// Only the reference is replaced; playerCharacterMap and the result dictionaries are
		// rebuilt only by their own setters.
		this.playerValue = playerValue;
	}
	/**
	 * プレイヤーのデータを取得
	 * @return
	 */
	public PlayerValue getPlayerValue()
	{
		return this.playerValue;
	}
	
	/**
	 * 戦績を獲得
	 */
	public SparseArray<Integer> getBattlefieldRecord()
	{
		// Returns null when playerValue is null. Otherwise it returns whatever the dictionary
		// holds, which may itself be null, as other methods here check.
		if(playerValue!=null) return playerValue.getBattlefieldDictionary();
		else return null;
	}
	
	/**
	 * プレイヤーのレコード値を設定
	 * @param value
	 */
	public void setPlayerRecordValue(PlayerRecordValue value)
	{
		this.playerRecordValue = value;
		// Fills resultBattlefieldDictionary from the record's fields through
		// TTGPUtility.convMapToArray; a null value throws here because getFields is called on it.
		TTGPUtility.convMapToArray(value.getFields(), this.resultBattlefieldDictionary);
	}
	/**
	 * プレイヤーのレコード値を取得
	 * @return
	 */
	public PlayerRecordValue getPlayerRecordValue()
	{
		return this.playerRecordValue;
	}

	/**
	 * うらレコード値設定
	 * @param value
	 */
	public void setPlayerRecordUraValue(PlayerRecordValue value)
	{
		this.playerRecordUraValue = value;
		// Same as setPlayerRecordValue, but fills the ura dictionary, which
		// getResultUraFieldDictionary then returns.
		TTGPUtility.convMapToArray(value.getFields(), this.resultUraBattlefieldDictionary);
	}
	/**
	 * うらレコード値取得
	 * @return
	 */
	public PlayerRecordValue getPlayerRecordUraValue()
	{
		return this.playerRecordUraValue;
	}
	
	/**
	 * プレイヤーのキャラクタ配置が変更されたか否かを設定
	 * @param isChanged
	 */
	public void setCharacterChanged(boolean isChanged)
	{
		this.isCharacterChanged = isChanged;
	}
	
	public boolean isCharacterChanged()
	{
		return this.isCharacterChanged;
	}
	
	/**
	 * プレイヤーのキャラクタ配置を変更 <br>
	 * インデックス1、2、3に格納する<br>
	 * @param characterId_1 1行目のキャラクタID
	 * @param characterId_2 2行目のキャラクタID
	 * @param characterId_3 3行目のキャラクタID
	 */
	public void setChangedCharacterIds(final int characterId_1, final int characterId_2, final int characterId_3)
	{
		// Slot 0 is left untouched, keeping the 1-based layout shared with getSelectedCharacterIds
		// and getPostSortie.
		changedCharacterId[1] = characterId_1;
		changedCharacterId[2] = characterId_2;
		changedCharacterId[3] = characterId_3;
	}
	
	/**
	 * 変更したキャラクタIDを取得
	 * @return 変更している ID 列
	 */
	public int[] getChangedCharacterIds()
	{
		// Returns the live array, so a caller's writes change what getPostSortie,
		// isPlayerCharacterSelected and the tension sums use.
		return this.changedCharacterId;
	}

	/**
	 * キャラクタ変更があるならばそのキャラクタID列、<br>
	 * 無ければ現在選択してあるキャラクタID列を取得
	 * @return キャラクタID列
	 */
	public int[] getSelectedIds()
	{
		int[] characterId;
		
		if (this.isCharacterChanged)
		{
			// This branch returns the internal array itself, while the other branch builds a fresh
			// one.
			characterId = changedCharacterId;
		}
		else
		{
			PlayerState playerState = this.playerValue.getPlayerState();
			characterId = new int[4];//最初の1要素使わないけど仕方ないと思う
			characterId[1] = playerState.getCharacter_1();
			characterId[2] = playerState.getCharacter_2();
			characterId[3] = playerState.getCharacter_3();
		}
		
		return characterId;
	}
	
	public boolean isConqueredField(final int fieldId)
	{
		// Conquered means the field id is a key in the battlefield dictionary, whatever its value.
		// isCleardResultForBattlefield differs: it judges the stored value.
		SparseArray<Integer> battlefieldDictionary = playerValue!=null?playerValue.getBattlefieldDictionary():null;
		return battlefieldDictionary != null
				&& battlefieldDictionary.indexOfKey(fieldId) >= 0;
	}
	
	/**
	 * 天下統一の段階をチェック
	 * @param con
	 * @return
	 */
	public int getUnificationLevel(Context con){
		
		int level = 0;

		//現在の完全制覇があるか
		final int complete_country_num = this.getCompliteCountryNum(con);
		
		// For example, 40 completed countries gives GAME_CLEAR_LV_URA, and 17 falls through to 0,
		// equal to GAME_CLEAR_LV_NONE.
		if(complete_country_num >= 54) return GAME_CLEAR_LV_NEWJAPAN;
		else if(complete_country_num >= 36) return GAME_CLEAR_LV_URA;
		else if(complete_country_num >= 18) return GAME_CLEAR_LV_OMOTE;
		
		return level;
	}
	
	/**
	 * 現在の完全制覇戦場数チェック
	 * @param con
	 * @return
	 */
	public int getCompleteFieldNum(Context con){
		
		// Counts master battlefields whose entry in resultBattlefieldDictionary reports isCleared,
		// so it depends on setPlayerRecordValue having filled that map. Unlike the country
		// methods, it does not use playerValue's battlefield dictionary.
		final SparseArray<BattleFieldItem> fields = MasterItemManager.getBattleFieldDictionary(con);
		final SparseArray<ResultField> userField = this.getResultFieldDictionary();
		
		final int size = fields.size();
		
		int users = 0;
		
		for(int i = 0;i<size;i++){
			final BattleFieldItem bf = fields.valueAt(i);
			final int field_id = bf.getItem_id();
			if(userField.indexOfKey(field_id) >= 0){
				if(userField.get(field_id).isCleared()){
					users++;
				}
			}
		}
		
		return users;
	}
	
	/**
	 * 現在の完全制覇数チェック
	 * @param con
	 * @return
	 */
	public ArrayList<CountryItem> getCompliteCountry(Context con){
		
		// Keeps master dictionary order. A country is complete when the result for its
		// battlefield_id passes ResultField.isCleared.
		ArrayList<CountryItem> compList = new ArrayList<CountryItem>();
		
		final SparseArray<CountryItem> countryDictionary= MasterItemManager.getCountryDictionary(con);
		
		final int size = countryDictionary.size();
		
		for(int i = 0;i<size;i++){
			final CountryItem item = countryDictionary.valueAt(i);
			if(this.isCleardResultForBattlefield(item.getBattlefield_id())){
				compList.add(item);
			}
		}
		return compList;
	}
	
	/**
	 * 選択した国が制覇済かどうか
	 * @param con
	 * @param country_id
	 * @return
	 */
	public boolean isCountryComplited(Context con,int country_id){
		
		final SparseArray<CountryItem> countryDictionary= MasterItemManager.getCountryDictionary(con);
		
		// SparseArray.get returns null for an unknown key, and item is dereferenced next, so only
		// country ids present in master data may be passed.
		final CountryItem item = countryDictionary.get(country_id);
		
		return this.isCleardResultForBattlefield(item.getBattlefield_id());	
	}
	
	/**
	 * 現在の完全制覇数チェック
	 * @param con
	 * @return
	 */
	public int getCompliteCountryNum(Context con){
		
		// Applies the same test as getCompliteCountry but counts instead of building a list;
		// getUnificationLevel relies on this count.
		final SparseArray<CountryItem> countryDictionary= MasterItemManager.getCountryDictionary(con);
		int cnt = 0;
		final int size = countryDictionary.size();
		for(int i = 0;i<size;i++){
			final CountryItem item = countryDictionary.valueAt(i);
			if(this.isCleardResultForBattlefield(item.getBattlefield_id())){
				cnt++;
			}
		}
		return cnt;
	}
	/**
	 * 制覇済の国マップを取得
	 * @param con
	 * @return
	 */
	public SparseArray<CountryItem> getCompliteCountryMap(Context con){
		
		// Re-keys the completed countries by their item id, so lookups by country id replace a
		// list scan.
		ArrayList<CountryItem> list = this.getCompliteCountry(con);
		SparseArray<CountryItem> map = new SparseArray<CountryItem>(); 
		for(final CountryItem item:list){
			map.put(item.getItem_id(), item);
		}
		return map;
	}
	
	/**
	 * アクティビティー起動時のステート情報から最後に選択した戦場IDを取得
	 * @return
	 */
	public int getLastBattlefieldByState(){
		return this.playerValue.getPlayerState().getBattlefield_id();
	}
	
	/**
	 * 戦場の選択状態をセット
	 * @param isSelected
	 */
	public void setBattlefieldSelected(boolean isSelected)
	{
		this.isBattlefieldSelected = isSelected;
	}
	/**
	 * 戦場の選択状態を取得
	 * @return
	 */
	public boolean isBattlefieldSelected()
	{
		return this.isBattlefieldSelected;
	}
	/**
	 * 戦場IDを格納
	 * @param battlefieldId
	 */
	public void setSelectedBattlefieldId(int battlefieldId)
	{
		this.selectedBattlefieldId = battlefieldId;
	}
	/**
	 * 選択している戦場IDを取得
	 * @return
	 */
	public int getSelectedBattlefieldId()
	{
		//選択後ならば現在選択されている戦場id
		if(isBattlefieldSelected()) return this.selectedBattlefieldId;
		else return this.playerValue.getPlayerState().getBattlefield_id();
	}
	/**
	 * 最後に出撃した国IDをセット
	 * @param countryId
	 */
	public void setLastCountry(int countryId)
	{
		this.lastCountry = countryId;
	}
	/**
	 * 最後に出撃した国IDをリターン
	 * @return
	 */
	public int getLastCountry()
	{
		return this.lastCountry;
	}

	public final int getLastSelectCountryId()
	{
		return lastSelectCountryId;
	}

	public final void setLastSelectCountryId(int lastSelectCountryId)
	{
		this.lastSelectCountryId = lastSelectCountryId;
	}

	/**
	 * 戦術モード選択をセットする
	 * @param isSelected
	 */
	public void setStrategySelected(boolean isSelected)
	{
		this.isStrategySelected = isSelected;
	}
	/**
	 * 戦術モードを選択しているか否か
	 * @return
	 */
	public boolean isStrategySelected()
	{
		return this.isStrategySelected;
	}
	/**
	 * 選択しているストラテジーIDを取得
	 * @return
	 */
	public int getSelectedStrategyId()
	{
		return this.selectedStrategyId;
	}
	/**
	 * 選択した戦術IDを格納
	 * @param selectedStrategyId
	 */
	public void setSelectedStrategyId(int selectedStrategyId)
	{
		this.selectedStrategyId = selectedStrategyId;
	}

	/**
	 * ゲーム速度選択をセットする
	 * @param isSelected
	 */
	public void setSpeedSelected(boolean isSelected){
		this.isSpeedSelected = isSelected;
	}
	/**
	 * ゲーム速度を選択しているか否か
	 * @return
	 */
	public boolean isSpeedSelected(){
		return this.isSpeedSelected;
	}
	/**
	 * 選択したゲーム速度IDをセット
	 * @param speedId
	 */
	public void setSelectedSpeedId(int speedId){
		this.selectedSpeedId = speedId;
	}
	/**
	 * 選択しているゲーム速度IDを取得
	 * @return
	 */
	public int getSelectedSpeedId(){
		return this.selectedSpeedId;
	}

	/**
	 * 与えられた戦場IDに対しての戦績を返す
	 * @param battlefieldId 当たりをつける戦場ID
	 * @return 戦績（値が0の場合は未クリアを表す）
	 */
	public int getResultForBattlefield(int battlefieldId)
	{
		// A missing field or missing dictionary gives 0. A stored value is returned as is, and
		// isCleardResultForBattlefield judges it later.
		int result = 0;
		
		SparseArray<Integer> bf_dict = playerValue.getBattlefieldDictionary();
		
		if (bf_dict != null && bf_dict.indexOfKey(battlefieldId) >= 0)
		{
			result = bf_dict.get(battlefieldId);
		}
		
		return result;
	}
	/**
	 * 与えられた戦場IDがクリア済か否か
	 * @param battlefieldId
	 * @return
	 */
	public final boolean isCleardResultForBattlefield(int battlefieldId){
		final int result = this.getResultForBattlefield(battlefieldId);
		// A missing field yields 0, which goes to ResultField.isCleared like any stored value.
		return ResultField.isCleared(result);
	}
	
	/**
	 * バトルレコードフィールドのマップをゲット
	 * @return
	 */
	public SparseArray<ResultField> getResultFieldDictionary(){
		return this.resultBattlefieldDictionary;
	}

	/**
	 * うらバトルレコードフィールドのマップをゲット
	 * @return
	 */
	public SparseArray<ResultField> getResultUraFieldDictionary(){
		return this.resultUraBattlefieldDictionary;
	}
	
	/**
	 * 配置キャラクタのテンション合計を算出して返す
	 * @return テンション合計値
	 */
	public int getCharacterTensionSum(Context context)
	{
		int tension = 0;
		
		// Builds a fresh map of all owned characters from list index 0 on each call; only
		// characters found in it add tension.
		final SparseArrayCompat<Player> map = this.getCharacterMap();

		if (this.isCharacterChanged)
		{
			// Slot 0 of changedCharacterId is not set by setChangedCharacterIds; while it holds 0,
			// the cId > 0 test skips it.
			tension += getTensionTotal(context, map, changedCharacterId);
		}
		else
		{
			final PlayerState state = playerValue.getPlayerState();
			// No leading empty slot is needed here, because getTensionTotal reads only the values.
			final int[] cIds = {state.getCharacter_1(), state.getCharacter_2(), state.getCharacter_3()};
			
			tension += getTensionTotal(context, map, cIds);
		}
		
		return tension;
	}
	
	/**
	 * 引数に渡されたキャラクタＩＤからテンションを割り出して返す。<br>
	 * 該当するテンションが存在しない場合は<b>0</b>が返される
	 * @param context
	 * @param chara_id キャラクタＩＤ
	 * @param level 現在のレベル
	 * @return テンションか、ヒットしない場合は<b>0</b>
	 */
	private static final int getCharacterTension(Context context, int chara_id, int level)
	{		
		// Tension comes from master grow data for this character at its current level; a missing
		// entry yields 0 instead of an error.
		final CharacterGrowItem grow = MasterItemManager.getCharacterGrowItem(context, chara_id, level);	
		return grow != null ? grow.getTension() : 0;
	}
	
	/**
	 * 引数のキャラクタＩＤを参照して、そのテンション合計を返す
	 * @param context
	 * @param cIds キャラクタＩＤ配列
	 * @return テンション合計
	 */
	public int getTensionTotal(Context context, int[] cIds)
	{
		// Builds the owned-character map first, then delegates to the static overload.
		final SparseArrayCompat<Player> map = this.getCharacterMap();
		
		return getTensionTotal(context, map, cIds);
	}
	
	/**
	 * 引数のキャラクタＩＤを参照して、そのテンション合計を返す
	 * @param context
	 * @param map プレイヤーキャラクタマップ
	 * @param cIds キャラクタＩＤ配列
	 * @return テンション合計
	 */
	public static int getTensionTotal(Context context, SparseArrayCompat<Player> map, int[] cIds)
	{
		int total = 0;
		
		for (int cId : cIds)
		{
			// Ids of 0 or less and characters that are not owned add nothing. For example, ids {0,
			// 12, 99} with only 12 owned at level 3 sum just 12's level-3 tension.
			if ( cId > 0 && map.indexOfKey(cId) >= 0)
			{
				total += getCharacterTension(context, cId, map.get(cId).getLevel());
			}
		}
		
		return total;
	}
	
	/**
	 * 現在、プレイヤーが選択しているキャラクターIDの配列を取得
	 * @return 選択しているキャラクターIDの配列
	 */
	public int[] getSelectedCharacterIds()
	{
		PlayerState playerState = this.playerValue.getPlayerState();
		// A fresh array is built on each call, and slot 0 stays 0 so that indexes 1 to 3 line up
		// with changedCharacterId.
		int[] selectedIds = new int[PLAYER_CHARACTER_NUM];
		selectedIds[1] = playerState.getCharacter_1();
		selectedIds[2] = playerState.getCharacter_2();
		selectedIds[3] = playerState.getCharacter_3();
		
		return selectedIds;
	}
	
	/**
	 * 現在保有しているキャラクタ数を取得
	 * @param context
	 * @return
	 */
	public int getPlayerCharacterNum(Context context){
		// Builds the master-ordered list just to count it, so owned characters without a master
		// record are not counted.
		return this.getCharacterArray(context).size();
	}
	
	/**
	 * プレイヤーの所有キャラクタリストを取得
	 * @return
	 */
	public ArrayList<Player> getCharacterArray(Context context)
	{
		return this.getPlayerArray(context, 0);
	}
	/**
	 * プレイヤーの所有牢獄リストを取得
	 * @return
	 */
	public ArrayList<Player> getPrisonerArray(Context context)
	{
		return this.getPlayerArray(context, 1);
	}
	/**
	 * Returns an empty list when there is no playerValue, no outer list, too few inner lists, or
	 * an empty one. Otherwise the output follows the master dictionary's key order and drops owned
	 * entries that have no master record.
	 */
	private final ArrayList<Player> getPlayerArray(Context context,int index){
		
		final ArrayList<Player> list = new ArrayList<Player>();
		
		if(playerValue == null) return list;
		
		final ArrayList<ArrayList<Player>> chara_array = playerValue.getCharacters();
		
		if (chara_array == null) return list;
		
		if(chara_array.size() <= index) return list;
		
		final List<Player> characters = chara_array.get(index);
		
		if (characters == null || characters.size() == 0) return list;

		final SparseArray<CharacterItem> characterDictionary = MasterItemManager.getCharacterDictionary(context);
		
		// Duplicate character ids in the owned list collapse to the last Player seen.
		final SparseArray<Player> tempMap = new SparseArray<Player>();
		for (final Player item : characters)
		{						
			tempMap.put(item.getCharacter_id(), item);
		}
		
		final int size = characterDictionary.size();
		for (int i = 0; i < size; i++)
		{
			final CharacterItem chara = characterDictionary.valueAt(i);
			final int charaId = chara.getItem_id();

			if (tempMap.indexOfKey(charaId) >= 0)
			{
				list.add(tempMap.get(charaId));
			}
		} 
		
		return list;
	}
	
	public SparseArrayCompat<Player> getCharacterMap()
	{
		final SparseArrayCompat<Player> tempMap = new SparseArrayCompat<Player>();
		
		if (playerValue != null)
		{
			final ArrayList<ArrayList<Player>> charas_list = playerValue.getCharacters();
			
			if (charas_list != null)
			{
				// Requires the outer list, when present, to hold a non-null entry at index 0;
				// duplicate ids keep the last Player.
				final List<Player> characters = charas_list.get(0);
				
				for (Player item : characters)
				{
					tempMap.put(item.getCharacter_id(), item);
				}
			}
		}
		
		return tempMap;
	}
	
	/**
	 * 指定しているIDのキャラクタを持っている場合は真となる
	 * @param characterId
	 * @return
	 */
	public boolean hasCharacter(int characterId)
	{
		SparseArrayCompat<Player> map = this.getCharacterMap();
		
		// Only the owned list at index 0 is checked; prisoners at index 1 do not count.
		return map.indexOfKey(characterId) >= 0;
	}
	
	/**
	 * キャラクタの売却が可能なら真を返す
	 * @param characterId
	 * @return
	 */
	public boolean canSaleCharacter(final int characterId)
	{
		boolean canSale = false;
		final SparseArrayCompat<Player> map = this.getCharacterMap();
		
		// A character that is not in the owned list also returns false.
		if (map.indexOfKey(characterId) >= 0)
		{
			final Player player = map.get(characterId);
			
			//所有数が1以上ならば売却可能
			if (0 < player.getStock()) canSale = true;
		}
		
		return canSale;
	}
	
	/**
	 * プレイヤーの所有戦術アイテムを取得
	 * @return
	 */
	public ArrayList<StrategyItem> getUserStrategy(Context con){
		
		ArrayList<StrategyItem> strategyList = new ArrayList<StrategyItem>();
		
		SparseArray<Integer> strategyDictionary = playerValue.getStrategyDictionary();

		if(strategyDictionary == null) return strategyList;
		
		SparseArray<StrategyItem> strategyMasterDic = MasterItemManager.getStrategyDictionary(con);
		
		int size = strategyDictionary.size();
		// Only entries whose value is exactly 1 count as owned. Other values, ids missing from
		// master data, and super strategies are skipped; getSuperStrategy lists super strategies
		// instead.
		for(int i = 0;i<size;i++){
			//持っている戦術のみリストに乗せる
			if(strategyDictionary.valueAt(i) == 1){
				int strategyId = strategyDictionary.keyAt(i);
				StrategyItem item = strategyMasterDic.get(strategyId);
				if(item != null){
					if(item.isSuperStrategy()==false){
						strategyList.add(item);
					}
				}
			}
		}
		return strategyList;
	}
	
	/**
	 * スーパー戦術をリスト化
	 * @param con
	 * @return
	 */
	public ArrayList<StrategyItem> getSuperStrategy(Context con){
		// Lists every super strategy from master data, in dictionary order, whether owned or not.
		ArrayList<StrategyItem> strategyList = new ArrayList<StrategyItem>();
		SparseArray<StrategyItem> strategyMasterDic = MasterItemManager.getStrategyDictionary(con);
		int size = strategyMasterDic.size();
		for(int i = 0;i<size;i++){
			final StrategyItem item = strategyMasterDic.valueAt(i);
			if(item.isSuperStrategy()){
				strategyList.add(item);
			}
		}
		return strategyList;
	}
	
	/**
	 * 軍師が選ばれたかどうかのフラグ
	 * @return
	 */
	public boolean isGunshiSelected()
	{
		return this.isGunshiSelected;
	}
	/**
	 * 軍師が選ばれたかどうかのフラグをセット
	 * @param isGunshiSelected
	 */
	public void setGunshiSelected(boolean isGunshiSelected)
	{
		this.isGunshiSelected = isGunshiSelected;
	}
	/**
	 * 現在購入しようとしているアイテムのIDをセット
	 * @param itemid
	 */
	public void setNowBuyItemId(int itemid)
	{
		this.nowBuyItemId = itemid;
	}
	/**
	 * 現在購入しようとしているアイテムのIDを取得
	 * @return
	 */
	public int getNowBuyItemId()
	{
		return nowBuyItemId;
	}
	
	/**
	 * プレイヤーが保持している戦術IDを返す
	 * @return
	 */
	public int getPlayerStrategy(){
		// Read from saved state, not from selectedStrategyId, which holds the on-screen choice.
		return this.playerValue.getPlayerState().getStrategy_id();
	}
	
	/**
	 * プレイヤーが保持しているゲーム速度を返す
	 * @return
	 */
	public int getPlayerDifficulty(){
		// Saved-state difficulty, kept separate from selectedSpeedId, which getPostSortie sends.
		return this.playerValue.getPlayerState().getDifficulty();
	}
}
