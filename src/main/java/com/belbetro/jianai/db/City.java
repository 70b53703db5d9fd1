/*
 * Holds a city row for table t_city with id, province, cname and city text. It also supplies a
 * shared comparator that orders cities by the first character of cname alone.
 */
package com.belbetro.jianai.db;

import com.belbetro.jianai.db.annotation.Column;
import com.belbetro.jianai.db.annotation.Id;
import com.belbetro.jianai.db.annotation.Table;

import java.io.Serializable;
import java.util.Comparator;

@Table(name = "t_city")
public class City implements Serializable{
    @Column(length = 100,name = "cid")
    @Id
    private String cid;
    @Column(length = 100,name = "id")
    public String id;
    @Column(length = 100,name = "province")
    public String province;
    @Column(length = 50,name = "cname")
    public String cname;
    @Column(length = 100,name = "city")
    public String city;
    /**
     * Compares only cname.charAt(0). For "Anshan" against "Beijing", 'B' is greater than 'A', so
     * it returns -1 and Anshan sorts first; "Baoding" against "Beijing" returns 0. A null or empty
     * cname throws, and a non-City argument fails the cast.
     */
    public static Comparator comparator = new Comparator() {

        @Override
        public int compare(Object lhs, Object rhs) {
            City b1 = (City) lhs;
            City b2 = (City) rhs;
            int flag = 0;
            if (b2.getCname().charAt(0) < b1.getCname().charAt(
                    0)) {
                flag = 1;
            } else if (b2.getCname().charAt(0) == b1.getCname()
                    .charAt(0)) {
                flag = 0;
            } else {
                flag = -1;
            }
            return flag;
        }
    };

    @Override
    public String toString() {
        // Produces text such as City{cname='X'city='Y'}, with no separator between the two fields.
        return "City{" +
                "cname='" + cname +
                "'city='" + city +
                "'}";
    }

    /**
     * Sets only cname and city, so cid, id and province stay null.
     */
    public City(String cname, String city) {
        this.cname = cname;
        this.city = city;
    }

    public City() {
    }

    public String getCity() {
        return city;
    }

    public String getCname() {
        return cname;
    }

    public String getId() {
        return id;
    }

    public String getProvince() {
        return province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
