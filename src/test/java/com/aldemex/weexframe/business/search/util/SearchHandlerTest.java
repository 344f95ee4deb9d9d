/*
 * Robolectric tests of SearchHandler: parsed search results become display groups with titles, a
 * more row and keyword highlight ranges; a friend with no name is kept; a shop distance is
 * formatted. DATA holds five parks and one service account for the keyword 园. north builds a user
 * position a set distance from the shop with the location library's own distance, so the expected
 * strings rest on the same measure.
 */
package com.aldemex.weexframe.business.search.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.aldemex.weexframe.business.search.model.receive.SearchResultReceiveModel;
import com.aldemex.weexframe.business.search.model.use.SearchGroupModel;
import com.aldemex.weexframe.business.search.model.use.SearchItemModel;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchHandlerTest {

    /** The data of homeSearch/all for "园" over parks and service accounts. */
    private static final String DATA = "[{\"searchType\":\"park\",\"parkResult\":["
            + "{\"id\":\"p1\",\"cnName\":\"科技园\",\"periodName\":\"一期\",\"status\":\"0\"},"
            + "{\"id\":\"p2\",\"cnName\":\"软件园\",\"periodName\":\"二期\"},"
            + "{\"id\":\"p3\",\"cnName\":\"海岸城\",\"periodName\":\"园区三期\",\"status\":\"1\"},"
            + "{\"id\":\"p4\",\"cnName\":\"创意园\"},{\"id\":\"p5\",\"cnName\":\"园博园\"}]},"
            + "{\"searchType\":\"account\",\"serviceAccountResult\":[{\"imIdentityId\":\"sa1\",\"imName\":\"园区服务号\",\"headUrl\":\"\"}]}]";

    private static List<SearchResultReceiveModel> data() {
        return JSON.parseArray(DATA, SearchResultReceiveModel.class);
    }

    private static List<String> rows(SearchGroupModel group) {
        List<String> rows = new ArrayList<>();
        // Reads the group's display rows, which include title and more rows as well as items.
        for (int i = 0; i < group.getDisplayItemCount(); i++) {
            rows.add(group.getDisplayItem(i).getMainContent());
        }
        return rows;
    }

    @Test
    public void serverResultsBecomeGroupsWithTitlesMoreRowsAndHighlights() {
        List<SearchGroupModel> groups = SearchHandler.handleSearchResult("park,account", "园", data());
        assertEquals(2, groups.size());
        // With two types each group gets a title; the park group shows three of its five items
        // plus a more row with the count.
        assertEquals("[园区, 科技园, 软件园, 海岸城, 显示全部（5）]", rows(groups.get(0)).toString());
        assertEquals("[服务号, 园区服务号]", rows(groups.get(1)).toString());

        SearchItemModel tech = groups.get(0).getList().get(0);
        // 园 is at index 2 of 科技园, giving the range 2 to 3.
        assertArrayEquals(new int[]{2, 3}, tech.getMainHighlightRange());
        // Here the period name 一期 lacks the keyword and no sub content is set, while 海岸城's 园区三期
        // contains it at index 0 and is kept with range 0 to 1.
        assertNull(tech.getSubContent());
        SearchItemModel coast = groups.get(0).getList().get(2);
        assertEquals("园区三期", coast.getSubContent());
        assertArrayEquals(new int[]{0, 1}, coast.getSubHighlightRange());
        assertEquals("sa1", groups.get(1).getList().get(0).getBusinessId());

        List<SearchGroupModel> flat = SearchHandler.handleSearchResult("park", "园", data());
        // A single requested type gives no title or more row and lists all five parks.
        assertEquals("[科技园, 软件园, 海岸城, 创意园, 园博园]", rows(flat.get(0)).toString());
        // An empty keyword gives no groups.
        assertTrue(SearchHandler.handleSearchResult("park,account", "", data()).isEmpty());
    }

    @Test
    public void aFriendWithNoNameDoesNotStopTheFriendResults() {
        List<SearchResultReceiveModel> friends = JSON.parseArray("[{\"searchType\":\"imfriend\",\"imfriendResult\":["
                + "{\"friendIdentifyId\":\"f1\",\"userName\":\"园丁\"},{\"friendIdentifyId\":\"f2\"}]}]", SearchResultReceiveModel.class);
        List<SearchGroupModel> groups = SearchHandler.handleSearchResult("imfriend", "园", friends);
        assertEquals(1, groups.size());
        assertEquals("园丁", groups.get(0).getList().get(0).getMainContent());
        // The nameless second friend still becomes a row, found by its id f2.
        assertEquals("f2", groups.get(0).getList().get(1).getBusinessId());
    }

    /** A point the given distance north of p, measured with AMap's own distance. */
    private static double[] north(DPoint p, double meters) {
        // Meters per degree of latitude are measured from p to a point one degree north; with
        // 110000 m per degree, 120 m adds about 0.00109 degrees of latitude.
        DPoint degreeNorth = new DPoint(p.getLatitude() + 1, p.getLongitude());
        double perDegree = CoordinateConverter.calculateLineDistance(p, degreeNorth);
        return new double[]{p.getLatitude() + meters / perDegree, p.getLongitude()};
    }

    @Test
    public void shopDistanceIsMeasuredFromTheConvertedShopPosition() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        double[] shopBaidu = {22.5431, 114.0579};
        CoordinateConverter converter = new CoordinateConverter(context);
        converter.from(CoordinateConverter.CoordType.BAIDU);
        converter.coord(new DPoint(shopBaidu[0], shopBaidu[1]));
        // The shop's Baidu coordinates converted to the library's own, the point the distance is
        // measured from.
        DPoint shop = converter.convert();

        // 120 m reads "<300m", 999.5 m still reads "999m", 1234 m reads "1.2km" with one decimal,
        // and a null user position gives null.
        assertEquals("<300m", SearchHandler.getShopDistance(context, north(shop, 120), shopBaidu));
        assertEquals("999m", SearchHandler.getShopDistance(context, north(shop, 999.5), shopBaidu));
        assertEquals("1.2km", SearchHandler.getShopDistance(context, north(shop, 1234), shopBaidu));
        assertNull(SearchHandler.getShopDistance(context, null, shopBaidu));
    }
}
