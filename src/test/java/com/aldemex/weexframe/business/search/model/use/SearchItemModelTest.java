/*
 * Robolectric test that a SearchGroupModel with one park item survives a Parcel round trip: the
 * integer id comes back as the text "42", the highlight range is kept, the extra data keeps its
 * ParkExtraData class and reports disable() for status "1", and the title model stays a title.
 */
package com.aldemex.weexframe.business.search.model.use;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchItemModelTest {

    @Test
    public void parcelKeepsTheExtrasClassAndIntegerIdsAsText() {
        SearchGroupModel group = new SearchGroupModel("park", "园区", "园");
        SearchItemModel park = new SearchItemModel("park");
        park.setMainContent("科技园");
        park.setMainHighlightRange(new int[]{2, 3});
        park.setBusinessIntegerId(42);
        SearchItemModelExtraData.ParkExtraData extra = new SearchItemModelExtraData.ParkExtraData();
        extra.setStatus("1");
        park.setExtraData(extra);
        group.addSearchItemModel(park);
        group.showTitleModel();

        Parcel parcel = Parcel.obtain();
        group.writeToParcel(parcel, 0);
        // Reading starts at the current position, which is the end after writing, so it is reset
        // to 0.
        parcel.setDataPosition(0);
        SearchGroupModel copy = SearchGroupModel.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        SearchItemModel item = copy.getList().get(0);
        assertEquals("42", item.getBusinessId());
        assertArrayEquals(new int[]{2, 3}, item.getMainHighlightRange());
        assertTrue(((SearchItemModelExtraData.ParkExtraData) item.getExtraData()).disable());
        assertTrue(copy.getTitleModel().isTitle());
    }
}
