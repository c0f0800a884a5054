package com.meituan.android.turbo;

import static org.junit.Assert.assertEquals;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TurboTest {

    @Test
    public void aMapOfListsIsReadByItsGenericType() throws Exception {
        Map<String, List<Integer>> read = Turbo.fromJson(
                new TypeToken<Map<String, List<Integer>>>() {}.getType(), "{\"a\":[1,2]}");
        assertEquals(Collections.singletonMap("a", Arrays.asList(1, 2)), read);
    }
}
