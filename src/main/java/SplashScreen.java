import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 
 * Splash screen shown at start-up.
 */
public final class SplashScreen extends Screen {
	/**
	 * splash variant (1, 2 or 3), selects the texts and the key action
	 */
	public byte mode = 1;

	private boolean loaded = false;

	/**
	 * logo image and prerendered screen image
	 */
	private Image logo, background;

	private boolean paused = false;

	/**
	 * Constructor.
	 */
	public SplashScreen() {
	}

	/**
	 * Handle screen keys.
	 * 
	 * @param keys
	 *            key states code
	 */
	public final void update(final int keys) {
		// While paused, the background is not redrawn and no key is acted on.
		if (paused) {
			return;
		}

		// The background is a snapshot taken in start, so a change to mode or to the texts
		// after loading shows only after the images are reloaded. Rotated layouts draw it turned
		// by 90 or 270 degrees because it was rendered with width and height swapped. Any other
		// orientation draws nothing.
		switch (Config.orientation) {
		case 0:
			Config.graphics.drawImage(background, 0, 0, 0);
			break;

		case 1:
			Config.graphics.drawRegion(background, 0, 0, background.getWidth(), background.getHeight(), Sprite.TRANS_ROT90, 0, 0,
					0);
			break;

		case 2:
			Config.graphics.drawRegion(background, 0, 0, background.getWidth(), background.getHeight(), Sprite.TRANS_ROT270, 0, 0,
					0);
			break;

		}

		switch (mode) {
		case 1:
			if ((keys & Config.keySelect) != 0) {
				Config.screenManager.show(Config.screens[0]);
			}

			break;
		case 2:
			// open the link given in the application properties
			if ((keys & Config.keySelect) != 0) {
				// Any exception, including one from a missing property, is ignored and the screen
				// stays as it is.
				try {
					String link = Config.midlet.getAppProperty("VF_LINK");
					Config.midlet.platformRequest(link);
				} catch (Exception e) {

				}
			}

			break;

		case 3:
			// open the link given in the application properties
			if ((keys & Config.keySelect) != 0) {
				try {
					String link = Config.midlet.getAppProperty("VF_LINK");
					Config.midlet.platformRequest(link);
				} catch (Exception e) {

				}
			}

			break;
		}

		// This is checked after the mode keys, so a key state holding both select and continue
		// acts on both.
		if ((keys & Config.keyContinue) != 0) {
			Config.screenManager.nextScreen();

		}
	}

	/**
	 * Paint callback.
	 * 
	 * @param g
	 *            Graphics to paint with
	 * @param width
	 *            Width of screen
	 * @param height
	 *            Heigth of screen
	 */
	public final void paint(final Graphics g, final int width, final int height) {

		g.setColor(0xFF0000);
		g.fillRect(0, 0, width, height);

		// The logo is centred horizontally and vertically on y = 60. For example, width 240 and a
		// 40x20 logo place it at (100, 50).
		g.drawImage(logo, (width >> 1) - (logo.getWidth() >> 1), 60 - (logo.getHeight() >> 1), 0);

		g.setFont(Config.titleFont);
		g.setColor(0xFFFFFF);
		g.drawString("V-Rally3D", (width >> 1) - (Config.titleFont.stringWidth("V-Rally3D") >> 1), 120, 0);

		// Main message according to screen
		g.setFont(Config.messageFont);
		// This is the right soft key label, and every branch below sets it.
		String softKeyLabel = null;
		switch (mode) {
		case 2:
			softKeyLabel = Config.texts.getText(111).toUpperCase();
			g.drawString(Config.texts.getText(106),
					(width >> 1) - (Config.messageFont.stringWidth(Config.texts.getText(106)) >> 1), 160, 0);
			g.setFont(Config.smallFont);
			g.drawString(Config.texts.getText(109),
					(width >> 1) - (Config.smallFont.stringWidth(Config.texts.getText(109)) >> 1), 180, 0);

			// the word "LIVE!" is drawn in the highlight font
			int livePosition = Config.texts.getText(110).toUpperCase().indexOf("LIVE!");
			// Text 110 must contain "LIVE!" in any letter case, otherwise indexOf gives -1 and
			// substring throws. Offsets found in the uppercased copy are applied to the original,
			// so uppercasing must keep the text's length.
			String text0 = Config.texts.getText(110).substring(0, livePosition);
			String text1 = Config.texts.getText(110).substring(livePosition, livePosition + 5);
			String text2 = Config.texts.getText(110).substring(livePosition + 5, Config.texts.getText(110).length());
			// This is half the combined width of the three pieces. For example, widths 50, 30 and
			// 40 on a 240-wide screen give 60, so the pieces start at x 60, 110 and 140.
			int length = (Config.smallFont.stringWidth(text0) + Config.highlightFont.stringWidth(text1) + Config.smallFont.stringWidth(text2)) / 2;
			g.drawString(text0, (width >> 1) - length, 200, 0);
			g.drawString(text2, (width >> 1) - length + Config.smallFont.stringWidth(text0) + Config.highlightFont.stringWidth(text1), 200, 0);
			// The highlight font is set only after text2 is drawn, so only the "LIVE!" piece uses
			// it.
			g.setFont(Config.highlightFont);
			g.drawString(text1, (width >> 1) - length + Config.smallFont.stringWidth(text0), 200, 0);

			break;
		case 3:
			softKeyLabel = Config.texts.getText(111).toUpperCase();
			g.drawString(Config.texts.getText(112),
					(width >> 1) - (Config.messageFont.stringWidth(Config.texts.getText(112)) >> 1), 145, 0);
			g.drawString(Config.texts.getText(106),
					(width >> 1) - (Config.messageFont.stringWidth(Config.texts.getText(106)) >> 1), 170, 0);
			g.setFont(Config.smallFont);

			g.drawString(Config.texts.getText(109),
					(width >> 1) - (Config.smallFont.stringWidth(Config.texts.getText(109)) >> 1), 190, 0);
			// These reuse the variables declared in case 2, which share the switch's scope.
			livePosition = Config.texts.getText(110).toUpperCase().indexOf("LIVE!");
			text0 = Config.texts.getText(110).substring(0, livePosition);
			text1 = Config.texts.getText(110).substring(livePosition, livePosition + 5);
			text2 = Config.texts.getText(110).substring(livePosition + 5, Config.texts.getText(110).length());
			length = (Config.smallFont.stringWidth(text0) + Config.highlightFont.stringWidth(text1) + Config.smallFont.stringWidth(text2)) / 2;
			g.drawString(text0, (width >> 1) - length, 210, 0);
			g.drawString(text2, (width >> 1) - length + Config.smallFont.stringWidth(text0) + Config.highlightFont.stringWidth(text1), 210, 0);
			g.setFont(Config.highlightFont);
			g.drawString(text1, (width >> 1) - length + Config.smallFont.stringWidth(text0), 210, 0);
			break;

		// This covers mode 1 and any other value.
		default:
			softKeyLabel = Config.texts.getText(115).toUpperCase();
			g.drawString(Config.texts.getText(105), (width >> 1)
					- (Config.messageFont.stringWidth(Config.texts.getText(105)) >> 1), 150, 0);
			g.setFont(Config.smallFont);
			g.drawString(Config.texts.getText(108), (width >> 1)
					- (Config.smallFont.stringWidth(Config.texts.getText(108)) >> 1), 180, 0);
			break;

		}

		g.setFont(Config.softKeyFont);
		g.drawString(Config.texts.getText(114).toUpperCase(), 10, height - Config.softKeyFont.getHeight() - 5, 0);
		g.drawString(softKeyLabel, width - Config.softKeyFont.stringWidth(softKeyLabel) - 10, height - Config.softKeyFont.getHeight() - 5, 0);

	}

	/**
	 * Load images.
	 */
	public final void start() {
		try {
			// The logo must be loaded before paint runs below, since paint draws it.
			logo = Image.createImage("/content/interface/vodafone_icon.png");

			// prerender the screen in the current orientation
			switch (Config.orientation) {
			case 0:
				// Rotated layouts swap width and height so that the image fills the screen once it
				// is drawn turned.
				background = Image.createImage(Config.screenWidth, Config.screenHeight);
				paint(background.getGraphics(), Config.screenWidth, Config.screenHeight);
				break;
			case 1:
			case 2:
				background = Image.createImage(Config.screenHeight, Config.screenWidth);
				paint(background.getGraphics(), Config.screenHeight, Config.screenWidth);
				break;
			}

		} catch (Exception e) {
			// On any failure, loaded stays false, although logo may already be set.
			loaded = false;
			return;
		}

		loaded = true;
	}

	/**
	 * Unload images.
	 */
	public final void release() {
		logo = null;
		background = null;

		loaded = false;
	}

	/**
	 * Check if images are loaded.
	 * 
	 * @return Returns true if images are loaded
	 */
	public final boolean isRunning() {
		return loaded;
	}

	/**
	 * Pause screen.
	 */
	public final void pause() {
		// Pausing the screen also pauses the sound; resume undoes both.
		paused = true;
		Config.sound.pause();
	}

	/**
	 * Resume screen.
	 */
	public final void resume() {
		paused = false;
		Config.sound.resume();
	}
}
