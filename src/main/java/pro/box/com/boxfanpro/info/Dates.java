package pro.box.com.boxfanpro.info;

/**
 * One step of a progress list (MyAdapter): its status (1 = reached), the time text and the title.
 */
public class Dates {
    private int statu;
    private String time;
    private String title;

    public Dates(int statu, String time, String title) {
        this.statu = statu;
        this.time = time;
        this.title = title;
    }

    public int getStatu() {
        return statu;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }
}
