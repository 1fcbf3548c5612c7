import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 
 * Text box used in the menus. The text is taken from the text table (an
 * optional suffix is appended) and split into lines at line feeds and, where a
 * line gets too wide, at spaces. The panel coordinates are set by layout(),
 * using the margin and the top and bottom insets passed to the constructor,
 * according to the screen orientation. The text is shown one page at a time.
 * 
 */
public final class TextPanel extends Container {

	/**
	 * handle to the text table
	 */
	private TextTable textTable;

	/**
	 * index of this text in the text table, -1 for none
	 */
	private int textId;

	/**
	 * text used when no text table index is given
	 */
	private String directText;

	/**
	 * appended to the text taken from the text table
	 */
	private String suffix;

	/**
	 * handle to Graphics
	 */
	private Graphics internalGraphics;

	/**
	 * scroll Arrow image
	 */
	public static Image scrollArrow;

	/**
	 * Panel x coordinate
	 */
	private int panelX;

	/**
	 * Panel y coordinate
	 */
	private int panelY;

	/**
	 * Panel width
	 */
	private int panelWidth;

	/**
	 * Panel height
	 */
	private int panelHeight;

	/**
	 * Screen width
	 */
	private int maxWidth;

	/**
	 * Screen height
	 */
	private int maxHeight;

	/**
	 * gap between the panel sides and the screen edges
	 */
	private int margin;

	/**
	 * gap between the top of the screen and the panel
	 */
	private int topInset;

	/**
	 * gap between the bottom of the screen and the panel
	 */
	private int bottomInset;

	/**
	 * the text split into lines
	 */
	private String[] lines;

	/**
	 * number of lines shown at once
	 */
	private int linesPerPage;

	/**
	 * index of the first line shown
	 */
	private int scrollOffset = 0;

	/**
	 * height of a text line
	 */
	private int lineHeight;

	/**
	 * Constructor screen based on a text table entry
	 * 
	 * @param g
	 *            handle to graphics
	 * @param t
	 *            handle to the text table
	 * @param ID
	 *            index of this text
	 * @param margin
	 *            screen margin
	 * @param headerTopInset
	 * @param footerBottomInset
	 * @param sw
	 *            max screen width
	 * @param sh
	 *            max screen height
	 */
	public TextPanel(final Graphics g, final TextTable t, final int ID, final int margin, final int headerTopInset,
			final int footerBottomInset, final int sw, final int sh) {
		this.internalGraphics = g;
		this.textTable = t;
		this.textId = ID;
		this.panelX = 0;
		this.panelY = 0;
		this.panelWidth = 0;
		this.panelHeight = 0;
		this.margin = margin;
		this.topInset = headerTopInset;
		this.bottomInset = footerBottomInset;
		this.maxWidth = sw;
		this.maxHeight = sh;
		this.directText = null;
		this.suffix = null;
	}

	/**
	 * Constructor. Create a screen based on a text table entry and a suffix.
	 * 
	 * @param g
	 *            Graphics device to render with
	 * @param t
	 *            handle to the text table
	 * @param ID
	 *            index of this text
	 * @param suffix
	 *            Text appended to the text
	 * @param margin
	 *            Screen margin
	 * @param headerTopInset
	 *            Screen top margin
	 * @param footerBottomInset
	 *            Screen bottom margin
	 * @param maxWidth
	 *            Screen maximum visible width
	 * @param maxHeight
	 *            Screen maximum visible height
	 */
	public TextPanel(final Graphics g, final TextTable t, final int ID, final String suffix, final int margin,
			final int headerTopInset, final int footerBottomInset, final int maxWidth, final int maxHeight) {

		this.internalGraphics = g;
		this.textTable = t;
		this.textId = ID;

		this.panelX = 0;
		this.panelY = 0;
		this.panelWidth = 0;
		this.panelHeight = 0;

		this.margin = margin;
		this.topInset = headerTopInset;
		this.bottomInset = footerBottomInset;

		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;

		this.directText = null;
		this.suffix = suffix;
	}

	/**
	 * Layout the screen.
	 * 
	 * @param parent
	 *            Parent handler
	 */
	public final void layout(final GameState parent) {
		lineHeight = TextRenderer.lineHeight();

		// resolve the text
		String text = directText;
		// directText is used only when textId is -1. The suffix is appended only to text taken
		// from the table.
		if (textId != -1) {
			text = textTable.getText(textId);
			if (suffix != null) {
				text = text + suffix;
			}
		}

		// sets panel coordinates; in rotated layouts the text runs along the
		// panel height
		int textWidth = 0;
		int textHeight = 0;
		// In orientations 1 and 2 the panel spans the screen height less both margins and the
		// width less both insets, and the text runs along the height. Orientation 1 places the
		// panel bottomInset from the left and orientation 2 places it topInset from the left. For
		// example, maxWidth 240 and margin 10 give panelWidth 220 in orientation 0.
		switch (Config.orientation) {
		case 0:
			panelWidth = maxWidth - (margin << 1);
			panelHeight = maxHeight - topInset - bottomInset;
			panelX = margin;
			panelY = topInset;
			textWidth = panelWidth;
			textHeight = panelHeight;
			break;
		case 1:
			panelWidth = maxWidth - topInset - bottomInset;
			panelHeight = maxHeight - (margin << 1);
			panelX = bottomInset;
			panelY = margin;
			textWidth = panelHeight;
			textHeight = panelWidth;
			break;
		case 2:
			panelWidth = maxWidth - topInset - bottomInset;
			panelHeight = maxHeight - (margin << 1);
			panelX = topInset;
			panelY = margin;
			textWidth = panelHeight;
			textHeight = panelWidth;
			break;
		}

		// This first pass only counts breaks to size the array. It must apply exactly the same
		// rules as the splitting pass below, or lines would overflow or keep null entries.
		int start = 0;
		int spaceAt = 0;
		int lineCount = 0;
		for (int i = 0; i < text.length(); i++) {
			// count lines
			if (text.charAt(i) == '\n' || text.charAt(i) == '\r') {
				lineCount++;
				start = i + 1;
				spaceAt = i + 1;
			} else {
				// This measures the text from start up to, but not including, character i. The 20
				// leaves 10 pixels on each side, matching the offset paint uses.
				if (TextRenderer.stringWidth(text.substring(start, i)) > textWidth - 20) {
					lineCount++;
					// When there is a space after start, the line breaks there and the space is
					// dropped. Otherwise it breaks hard before character i-1, which begins the
					// next line.
					if (start < spaceAt) {
						start = spaceAt + 1;
					} else {
						start = spaceAt = i - 1;
					}
				}
				if (text.charAt(i) == ' ') {
					spaceAt = i;
				}
			}
		}

		// One extra entry holds the text after the last break, which may be empty.
		lines = new String[lineCount + 1];
		spaceAt = start = lineCount = 0;
		// splits actual lines
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == '\n' || text.charAt(i) == '\r') {
				lines[lineCount++] = text.substring(start, i);
				start = i + 1;
				spaceAt = i + 1;
			} else {
				if (TextRenderer.stringWidth(text.substring(start, i)) > (textWidth - 20)) {
					if (start < spaceAt) {
						lines[lineCount++] = text.substring(start, spaceAt);
						start = spaceAt + 1;
					} else {
						lines[lineCount++] = text.substring(start, i - 1);
						start = spaceAt = i - 1;
					}
				}
				if (text.charAt(i) == ' ') {
					spaceAt = i;
				}
			}
		}
		lines[lineCount] = text.substring(start, text.length());

		// This leaves 20 pixels of vertical padding. For example, textHeight 200 and lineHeight 18
		// give 10 lines per page.
		linesPerPage = (textHeight - 20) / lineHeight;
		// Every layout call returns to the first page.
		scrollOffset = 0;

		// register this panel with the controlling game state
		if (parent != null) {
			parent.currentComponent = this;
		}

		// chain layout to aggregate component
		super.layout(parent);
	}

	/**
	 * Paint. Paint the screen with Graphics specified in constructor.
	 */
	public final void paint() {
		// paint window background
		internalGraphics.setColor(0xffffff);
		internalGraphics.fillRect(panelX, panelY, panelWidth, panelHeight);
		internalGraphics.setColor(0x888888);
		internalGraphics.drawRect(panelX, panelY, panelWidth, panelHeight);

		int scrollLine = 0;
		TextRenderer.setStyle(2);

		switch (Config.orientation) {
		case 0:
			// paint text
			for (int i = scrollOffset; i < linesPerPage + scrollOffset && i < lines.length; i++) {
				TextRenderer.draw(lines[i], panelX + 10, panelY + scrollLine++ * lineHeight + 10);
			}

			// The arrow shows whenever the text exceeds one page, even on the last page.
			if (scrollArrow != null && lines.length > linesPerPage) {
				internalGraphics.drawImage(scrollArrow, panelX + panelWidth - 15, panelY + panelHeight - 15,
						0);
			}
			break;

		case 1:
			// paint text
			for (int i = scrollOffset; i < linesPerPage + scrollOffset && i < lines.length; i++) {
				// Lines advance leftwards from 10 pixels inside the panel's right edge, which is
				// maxWidth - topInset since panelX is bottomInset.
				TextRenderer.drawRight(lines[i], maxWidth - topInset - scrollLine++ * lineHeight - 10, margin + 10);
			}

			if (scrollArrow != null && lines.length > linesPerPage) {
				internalGraphics.drawRegion(scrollArrow, 0, 0, scrollArrow.getWidth(), scrollArrow.getHeight(),
						Sprite.TRANS_ROT90, panelX + 5, panelY + panelHeight - 15, 0);

			}

			break;

		case 2:
			for (int i = scrollOffset; i < linesPerPage + scrollOffset && i < lines.length; i++) {
				// Lines advance rightwards from 10 pixels inside the left edge (panelX is
				// topInset), starting 10 pixels above the panel bottom.
				TextRenderer.drawUp(lines[i], topInset + scrollLine++ * lineHeight + 10, maxHeight - margin - 10);
			}

			if (scrollArrow != null && lines.length > linesPerPage) {
				internalGraphics.drawRegion(scrollArrow, 0, 0, scrollArrow.getWidth(), scrollArrow.getHeight(),
						Sprite.TRANS_ROT270, panelX + panelWidth - 15, panelY + 5, 0);

			}

			break;
		}

		// chain paint to aggregate component
		super.paint();
	}

	/**
	 * @return the TextPanel's height
	 */
	public final int getPanelHeight() {
		return panelHeight;
	}

	/**
	 * @return the TextPanel's width
	 */
	public final int getPanelWidth() {
		return panelWidth;
	}

	/**
	 * getter
	 */
	public final int getPanelX() {
		return panelX;
	}

	/**
	 * getter
	 */
	public final int getPanelY() {
		return panelY;
	}

	/**
	 * @return Returns true
	 */
	public final boolean isSelectable() {
		return true;
	}

	/**
	 * setter
	 */
	public final void setPanelX(final int x) {
		// The next layout call overwrites this value, and setPanelY's as well.
		panelX = x;
	}

	/**
	 * setter
	 */
	public final void setPanelY(final int y) {
		panelY = y;
	}

	/**
	 * Scroll the text down.
	 */
	public final void scrollDown() {
		// Scrolling moves by whole pages and stops once the last page is reached. For example, 25
		// lines at 10 per page give offsets 0, 10 and 20.
		if (scrollOffset < lines.length - linesPerPage) {
			scrollOffset += linesPerPage;
		}
	}

	/**
	 * Scroll the text up.
	 */
	public final void scrollUp() {
		// The offset is clamped at the first page.
		scrollOffset -= linesPerPage;
		if (scrollOffset < 0) {
			scrollOffset = 0;
		}
	}
}
