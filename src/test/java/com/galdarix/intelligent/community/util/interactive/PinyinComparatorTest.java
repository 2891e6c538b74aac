package com.galdarix.intelligent.community.util.interactive;

import static org.junit.Assert.assertEquals;


import com.galdarix.intelligent.community.attr.interactive.SortModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PinyinComparatorTest {

    /** 与 ContactsFragment 的做法相同：拼音首字母大写，不是字母的归入 "#" */
    private static SortModel contact(String name) {
        SortModel model = new SortModel();
        model.setName(name);
        String first = CharacterParser.getInstance().getSelling(name).substring(0, 1).toUpperCase();
        model.setSortLetters(first.matches("[A-Z]") ? first : "#");
        return model;
    }

    private static List<String> sorted(String... names) {
        List<SortModel> list = new ArrayList<SortModel>();
        for (String name : names) {
            list.add(contact(name));
        }
        Collections.sort(list, new PinyinComparator());
        List<String> result = new ArrayList<String>();
        for (SortModel model : list) {
            result.add(model.getName());
        }
        return result;
    }

    @Test
    public void chineseNamesGiveTheFirstLetterOfTheirPinyin() {
        assertEquals("Z", contact("张三").getSortLetters());
        assertEquals("L", contact("李四").getSortLetters());
        assertEquals("A", contact("阿明").getSortLetters());
        assertEquals("B", contact("bob").getSortLetters());
        assertEquals("#", contact("123").getSortLetters());
    }

    @Test
    public void contactsSortByLetterWithChineseAmongLettersAndHashLast() {
        assertEquals(Arrays.asList("阿明", "Bob", "李四", "张三", "123", "#号"),
                sorted("123", "张三", "Bob", "#号", "李四", "阿明"));
    }
}
