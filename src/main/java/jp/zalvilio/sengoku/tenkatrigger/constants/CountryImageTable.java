/*
 * Maps a country index to the background image shown when a country is taken, kept twice: as
 * resource names in text and as compiled resource IDs. Both arrays have 58 slots in the same
 * order, so slot n holds map_00nn in either form. Slots 0, 19, 38 and 39 have no image and hold
 * "0" or 0.
 */
package jp.zalvilio.sengoku.tenkatrigger.constants;

import jp.zalvilio.sengoku.tenkatrigger.R;

public class CountryImageTable {

    /**
     * Text form of the table below; these strings are only names and cannot be passed where a
     * drawable ID is expected. Index 19 reads "0", matching the gap between map_0018 and map_0020.
     */
    public static final String[] COUNTRY_BACKGROUND_STRING = {
            "0",
            "R.drawable.map_0001",
            "R.drawable.map_0002",
            "R.drawable.map_0003",
            "R.drawable.map_0004",
            "R.drawable.map_0005",
            "R.drawable.map_0006",
            "R.drawable.map_0007",
            "R.drawable.map_0008",
            "R.drawable.map_0009",
            "R.drawable.map_0010",
            "R.drawable.map_0011",
            "R.drawable.map_0012",
            "R.drawable.map_0013",
            "R.drawable.map_0014",
            "R.drawable.map_0015",
            "R.drawable.map_0016",
            "R.drawable.map_0017",
            "R.drawable.map_0018",
            "0",
            "R.drawable.map_0020",
            "R.drawable.map_0021",
            "R.drawable.map_0022",
            "R.drawable.map_0023",
            "R.drawable.map_0024",
            "R.drawable.map_0025",
            "R.drawable.map_0026",
            "R.drawable.map_0027",
            "R.drawable.map_0028",
            "R.drawable.map_0029",
            "R.drawable.map_0030",
            "R.drawable.map_0031",
            "R.drawable.map_0032",
            "R.drawable.map_0033",
            "R.drawable.map_0034",
            "R.drawable.map_0035",
            "R.drawable.map_0036",
            "R.drawable.map_0037",
            "0",
            "0",
            "R.drawable.map_0040",
            "R.drawable.map_0041",
            "R.drawable.map_0042",
            "R.drawable.map_0043",
            "R.drawable.map_0044",
            "R.drawable.map_0045",
            "R.drawable.map_0046",
            "R.drawable.map_0047",
            "R.drawable.map_0048",
            "R.drawable.map_0049",
            "R.drawable.map_0050",
            "R.drawable.map_0051",
            "R.drawable.map_0052",
            "R.drawable.map_0053",
            "R.drawable.map_0054",
            "R.drawable.map_0055",
            "R.drawable.map_0056",
            "R.drawable.map_0057"
    };
    /**
     * Resolved drawable IDs by country index; a caller must treat 0 as no image, which applies at
     * indices 0, 19, 38 and 39. Rows hold ten entries each, so index 37 is map_0037 and the two
     * zeros that close the fourth row fill 38 and 39; the last row ends at index 57 with eight
     * entries.
     */
    public static final int[] COUNTRY_BACKGROUND_IMAGE = {
            0, R.drawable.map_0001,R.drawable.map_0002,R.drawable.map_0003,R.drawable.map_0004,R.drawable.map_0005,R.drawable.map_0006,R.drawable.map_0007,R.drawable.map_0008,R.drawable.map_0009,
            R.drawable.map_0010,R.drawable.map_0011,R.drawable.map_0012,R.drawable.map_0013,R.drawable.map_0014,R.drawable.map_0015,R.drawable.map_0016,R.drawable.map_0017,R.drawable.map_0018,0,
            R.drawable.map_0020,R.drawable.map_0021,R.drawable.map_0022,R.drawable.map_0023,R.drawable.map_0024,R.drawable.map_0025,R.drawable.map_0026,R.drawable.map_0027,R.drawable.map_0028,R.drawable.map_0029,
            R.drawable.map_0030,R.drawable.map_0031,R.drawable.map_0032,R.drawable.map_0033,R.drawable.map_0034,R.drawable.map_0035,R.drawable.map_0036,R.drawable.map_0037,                     0,0,
            R.drawable.map_0040,R.drawable.map_0041,R.drawable.map_0042,R.drawable.map_0043,R.drawable.map_0044,R.drawable.map_0045,R.drawable.map_0046,R.drawable.map_0047,R.drawable.map_0048,R.drawable.map_0049,
            R.drawable.map_0050,R.drawable.map_0051,R.drawable.map_0052,R.drawable.map_0053,R.drawable.map_0054,R.drawable.map_0055,R.drawable.map_0056,R.drawable.map_0057
    };//国獲得時の背景
}
