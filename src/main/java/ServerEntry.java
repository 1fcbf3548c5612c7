import javax.microedition.lcdui.Graphics;

/**
 * A row of the online highscore list: the server's row id, a name and a detail.
 */
public final class ServerEntry extends MenuItem {
    public long id;
    public String name;
    public String detail = "";

    public ServerEntry(String text, Graphics g, Action2 action) {
        super(action);
        name = text;
    }

    public final void setText(String name, String detail) {
        this.name = name;
        this.detail = detail;
    }

    public final void paint() {
        paintLabel(detail.length() == 0 ? name : name + "  " + detail);
    }
}
