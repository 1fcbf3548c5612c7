/**
 * Index-based menu action of GameScreen2.
 *
 * Index mapping:
 *   -1  = go back (exit screen)
 *    0  = submit register
 *    1  = submit login
 *    2  = show main panel
 *  3-8  = select a level
 *   >8  = select a highscore entry
 */
public final class MenuAction implements Action2 {

    /**
     * Indices up to 8 pick a fixed branch in run; larger values address entries[index-9].
     */
    public int index;
    private final GameScreen2 owner;

    /**
     * The index selects the behavior in run(). The screen passes each entry's own index.
     */
    public MenuAction(GameScreen2 owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    /**
     * With seven entries, index 15 is the last row, the solo race.
     */
    public final void run() {
        if (index <= 8) {
            switch (index) {
                case -1:
                    owner.ui.cancel();
                    owner.ui.hide();
                    Config.screenManager.show(Config.screens[1]);
                    return;

                case 0:
                    owner.session.prompt(4, Config.texts.getText(30));
                    owner.state = 16;
                    return;

                case 1:
                    owner.session.prompt(1, Config.texts.getText(28));
                    owner.state = 8;
                    return;

                case 2:
                    owner.ui.cancel();
                    owner.menu.open(0);
                    return;

                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    // Index 5 gives selectedIndex 8 and levelUrls[0]; index 8 gives 11 and
                    // levelUrls[3].
                    owner.selectedIndex = this.index + 3;
                    owner.levelName = owner.levelUrls[owner.selectedIndex - 8];

                    // When setLevel reports false, the main menu opens and the entries are left
                    // untouched.
                    if (!owner.ui.setLevel(owner.levelName, owner.entries, owner.menu)) {
                        owner.menu.open(0);
                        return;
                    }

                    for (int i = 0; i < owner.entries.length; i++) {
                        owner.entries[i].setText("", "");
                        owner.entries[i].selectable = false;
                    }
                    owner.entries[owner.entries.length - 1].setText(
                            "!            Lonely Battle            !", "");
                    owner.entries[owner.entries.length - 1].selectable = true;
                    owner.menu.open(2);
                    return;
                default:
                    break;
            }
            return;
        }

        // last entry without loaded results: start the race alone
        if (index == 9 + owner.entries.length - 1
                && (owner.ui.results == null || (owner.ui.results != null && owner.ui.results.length == 0))) {
            Config.levelIndex = owner.selectedIndex;
            ((ResultScreen) Config.screens[4]).replayData = null;
            owner.ui.hide();
            Config.beginGame();
            Config.screenManager.show(Config.screens[5]);
            return;
        }

        // Any other row asks ui for that entry's results on the current level and remembers its
        // name and detail on the screen.
        owner.ui.select(owner.entries[index - 9].id, owner.levelName);
        owner.selectedName = owner.entries[index - 9].name;
        owner.selectedDetail = owner.entries[index - 9].detail;
    }

    /**
     * Every action stays enabled; whether a row can be chosen is set through
     * ServerEntry.selectable.
     */
    public final boolean isEnabled() {
        return true;
    }
}
