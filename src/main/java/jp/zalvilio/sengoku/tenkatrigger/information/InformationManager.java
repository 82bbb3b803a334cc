/*
 * Holds the current information items in memory and filters them against the read history that
 * DatabaseManager stores. getInformation returns only items whose id has no history entry, and
 * setInformationAlready inserts an entry so that id drops out of later results. A separate FIFO
 * queue collects items for handling in arrival order.
 */
package jp.zalvilio.sengoku.tenkatrigger.information;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.database.DatabaseManager;
import jp.zalvilio.sengoku.tenkatrigger.model.Information;

public class InformationManager {
    private static final String TAG = "InformationManager";

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static InformationManager instance;

    private ArrayList<Information> infoArray = new ArrayList<Information>();

    private final Queue<Information> informationQueue = new LinkedList<>();

    private InformationManager() {
    }

    public static InformationManager getInstance() {
        if (instance == null) {
            instance = new InformationManager();
        }
        return instance;
    }

    /**
     * The previous list is emptied before the reference is swapped, so any other holder of that
     * list sees it empty afterwards; the new list is stored as given, not copied.
     */
    public void setInformation(ArrayList<Information> value) {
        this.infoArray.clear();
        this.infoArray = value;
    }

    /**
     * Reads the history on every call and keeps list order: with items 3, 5 and 7 and history
     * containing 5, it returns 3 and 7.
     */
    public ArrayList<Information> getInformation(Context context) {
        DatabaseManager dataManager = DatabaseManager.getInstance();
        ArrayList<Integer> infoHistory = dataManager.getInfoHistory(context);

        ArrayList<Information> returnList = new ArrayList<Information>();
        for (Information item : infoArray) {
            if (!infoHistory.contains(item.getItem_id())) {
                returnList.add(item);
            }
        }
        return returnList;
    }

    public ArrayList<Information> getAllInformation() {
        return this.infoArray;
    }

    /**
     * Linear scan returning the first item with a matching id, or null when none matches.
     */
    public Information getInformationById(int id) {
        Iterator<Information> iterator = this.infoArray.iterator();
        while (iterator.hasNext()) {
            Information info = iterator.next();
            if (info.getItem_id() == id)
                return info;
        }
        return null;
    }

    public void setInformationAlready(Context context, int informationId) {
        DatabaseManager dataManager = DatabaseManager.getInstance();
        dataManager.insertInfoHistory(context, informationId);
    }

    /**
     * info must be non-null, since its enable value is read for the log before it is queued.
     */
    public void setInformationQueue(Information info) {
        TTGPUtility.DebugLog(TAG, "info enable : " + info.getEnable());
        informationQueue.offer(info);
    }

    public int getInformationQueueSize() {
        TTGPUtility.DebugLog(TAG, "* * * * * * * * * * Queue size : " + informationQueue.size() + " * * * * * * * * * *");
        return informationQueue.size();
    }

    /**
     * Returns the live queue, so polling it from outside also removes items here.
     */
    public Queue<Information> getInformationQueue() {
        return this.informationQueue;
    }

    public void clearInformationQueue() {
        this.informationQueue.clear();
    }
}
