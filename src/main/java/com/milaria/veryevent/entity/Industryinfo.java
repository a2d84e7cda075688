/*
 * Holds the four catalogue lists in one reply. The beans pair display names with the keys (ename,
 * id, title) that go back to the server. Only CatsBean has setters, which let a caller build or
 * relabel a tab entry, such as one it inserts into cats.
 */
package com.milaria.veryevent.entity;

import com.wman.sheep.common.base.BaseEntity;

import java.util.List;

/**
 * The catalogue behind the meeting tabs and filters: categories (tabs), months, cities and
 * industries. The lists are the parser's ArrayLists, so callers may insert into them.
 */
public class Industryinfo extends BaseEntity {

    private List<CatsBean> cats;
    private List<MonthsBean> months;
    private List<CityBean> city;
    private List<IndustryBean> industry;

    public List<CatsBean> getCats() {
        return cats;
    }

    public List<MonthsBean> getMonths() {
        return months;
    }

    public List<CityBean> getCity() {
        return city;
    }

    public List<IndustryBean> getIndustry() {
        return industry;
    }

    public static class CatsBean {

        private int cat_id;
        private String name;
        /**
         * The category key sent with the meeting list request.
         */
        private String ename;

        public int getCat_id() {
            return cat_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEname() {
            return ename;
        }

        public void setEname(String ename) {
            this.ename = ename;
        }
    }

    public static class MonthsBean {

        private String name;
        /**
         * The month key is text, not a number, so it is passed on as given.
         */
        private String id;

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * This has the same fields as CityResponse.CityBean but is a separate class. A city taken from
     * one list must be mapped field by field before it can be used as the other.
     */
    public static class CityBean {

        private String district_name;
        private String title;

        public String getDistrict_name() {
            return district_name;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class IndustryBean {

        private String name;
        /**
         * Unlike MyInfo's IndustryBean, which holds an int id, this one is keyed by ename text.
         */
        private String ename;

        public String getName() {
            return name;
        }

        public String getEname() {
            return ename;
        }
    }
}
