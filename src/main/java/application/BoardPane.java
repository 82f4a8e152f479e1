/*
 * Builds the game board: a pane that holds the 52 card views, the bank and dump placeholders, ten
 * position markers and a hidden joker image, and registers itself on the shared Game as G.B. The
 * slot tables give screen positions for slots 0-17 and, for all 28 slots, the neighbours that
 * cover or are covered by each slot. This class does not animate cards itself: spreadCards only
 * sets target points, queues the cards in G.cardsToMove and starts G.moveTimer. Deck, back and
 * language changes re-apply images and texts to components that already exist.
 */
package application;

import java.awt.Point;

import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.util.Duration;

public class BoardPane extends Pane
{
	MainPane M;

	Game G;
	Texts T;
	Card[] pyra = new Card[28];

	/**
	 * These tables only cover slots 0-17.
	 */
	int[] pyraX = {149,449,749,99,199,399,499,699,799,49,149,249,349,449,549,649,749,849};
	int[] pyraY = {0,0,0,50,50,50,50,50,50,100,100,100,100,100,100,100,100,100};
	int[] pyraR = {0,0,0,1,1,1,1,1,1,2,2,2,2,2,2,2,2,2};
	/**
	 * Position follows row and column as x = 149 - 50*row + 100*col and y = 50*row, so slot 10
	 * (row 2, col 1) lies at 149-100+100 = 149, y 100.
	 */
	int[] pyraC = {0,3,6,0,1,3,4,6,7,0,1,2,3,4,5,6,7,8};
// Find pyra numbers of covering cards:
	int[] covUL = {-1,-1,-1,-1,0,-1,1,-1,2,-1,3,4,-1,5,6,-1,7,8,-1,9,10,11,12,13,14,15,16,17};
	/**
	 * covUL and covUR give the slot a card lies on, to its upper left or upper right, or -1 for
	 * none.
	 */
	int[] covUR = {-1,-1,-1,0,-1,1,-1,2,-1,3,4,-1,5,6,-1,7,8,-1,9,10,11,12,13,14,15,16,17,-1};
	/**
	 * covDL and covDR give the slots lying on this card to its lower left and lower right; slots
	 * 18-27 form the bottom row and have none. They mirror covUR and covUL: slot 0 is covered by 3
	 * and 4, and covUR[3] and covUL[4] are both 0.
	 */
	int[] covDL = new int[]{3,5,7,9,10,12,13,15,16,18,19,20,21,22,23,24,25,26,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
	int[] covDR = new int[]{4,6,8,10,11,13,14,16,17,19,20,21,22,23,24,25,26,27,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
// Relative position of card on screen:
	int rowX=0, rowY=150, dX=100;
	int bankX=390, bankY=350, dumpX=510, jokerX=270; // deck- & dump position
	Point spreadPos = new Point(340,100); // Position where the spread of the deck starts

	ImageView joker;

	ImageView[] markers = new ImageView[10];
	int mOn;

	public BoardPane(MainPane m)
	{
		M = m;
		// Registers this board on the shared Game so game code can reach it; M.G and M.T must
		// already exist when the board is built.
		G = M.G; G.B = this;
		T = M.T;

		// A failure while loading images is only printed, which leaves a partly built board.
		try
		{ init(); }
		catch (Exception e) { e.printStackTrace(); }
	}

	private void init() throws Exception
	{
		for(int i=0; i<28; i++) pyra[i] = null;

		Image picon1 = new Image(M.glib+"placer1.png");
		Image picon2 = new Image(M.glib+"placer2.png");
		ImageView placer = new ImageView(picon1);
		// Placers are added first so that cards added later draw over them; each sits 7 pixels
		// left of and 5 above its card point.
		placer.relocate(bankX-7,bankY-5); getChildren().add(placer);

		placer = new ImageView(picon2);
		placer.relocate(dumpX-7,bankY-5); getChildren().add(placer);

		Image marker = new Image(M.glib+"marker2.jpg");
		// The ten markers are built once and hidden, then reused by setMarker and hideMarkers
		// rather than created for each mark.
		for(int i=0; i<10; i++)
		{
			markers[i] = new ImageView(marker);
			markers[i].relocate(34+i*100,270);
			markers[i].setVisible(false);
			getChildren().add(markers[i]);
		}
		mOn = 0;

// Create initial position:
		int nr=0;
		// Cards are created suit by suit, so nr = i*13 + j, and all start stacked at the bank.
		for(int i=0; i<4; i++)
			for(int j=0; j<13; j++)
			{
				Card card = new Card(this,nr,G.cardsuit[i],G.cardvalue[j]);
				G.origdeck.add(card);
				// The always flag forces the back image, since a new card's turned flag already
				// reads false and a plain turn down would return without setting any image.
				card.turn(false,true);
				card.pcc.x = bankX; card.pcc.y = bankY; // card coordinates
				card.relocate(card.pcc.x, card.pcc.y);
				getChildren().add(card); nr++;
			}

		joker = new ImageView(new Image(M.glib+"joker.png"));
		joker.relocate(jokerX,bankY); joker.setId("JOKER"); joker.setCursor(M.hand);
		joker.addEventFilter(MouseEvent.MOUSE_PRESSED, M.pressedHandler);
		Tooltip.install(joker, new Tooltip(T.get(69)));
		// Joker presses go to MainPane's shared handler; the joker starts hidden.
		joker.setVisible(false);
		getChildren().add(joker);
	}

	// Spread all cards to let user tap at them if desired:

	public void spreadCards()
	{
		int x,y;
		for(int i=0; i<52; i++)
		{ Card card = G.origdeck.get(i);
			// With always false, the image changes only for cards that are currently face up.
			card.turn(false, false); // make sure back is up
			// Cards 0-25 stay stacked at the spread start. Cards 26-38 step 10 right and 3 up
			// each, reaching (460,64) at card 38. Cards 39-51 keep moving right while stepping
			// down from (470,61) to (590,97), forming a ridge.
			if(i < 26) { x = spreadPos.x; y = spreadPos.y; }
			else if(i < 39) { x = spreadPos.x+(i-26)*10; y = spreadPos.y-(i-26)*3; }
			else { x = spreadPos.x+(i-26)*10; y = spreadPos.y-78 +(i-26)*3; }
			card.pto.x = x; card.pto.y = y; // end position of the card
			card.toFront(); // so last card is on top
			G.cardsToMove.add(card);
		}
		G.mCard = null;
		G.mCount = 20; // for diagonal path

		G.moveTimer.setDelay(Duration.millis(70)); G.moveTimer.play();
		G.spreadSw = true; // until decided if real deal or spread
	}

	public void changeDeck(String newDeck)
	{
		G.deckName = newDeck;
		G.loadCardImages();
		// Every card gets its new front, but only face-up cards are redrawn now; face-down ones
		// show the new icon when next turned up.
		for(int i=0; i<52; i++)
		{ Card card = G.origdeck.get(i); card.setFront(); if(card.turned) card.turn(true, true); } // update front icons
	}

	public void changeBack(String newBack)
	{
		G.backName = newBack;
		G.loadBackImage();
		// Only face-down cards show the back, so only they are redrawn; face-up cards read
		// G.backside on their next turn down.
		for(int i=0; i<52; i++)
		{ Card card = G.origdeck.get(i); if(!card.turned) card.turn(false, true); } // update back icon
	}

	public void setMarker(Card c) // Temp mark at current position
	{
		// Markers are used in order: mOn is both the next free index and the count shown, and each
		// marker is placed at a fixed offset from the card's current coordinates.
		markers[mOn].relocate(c.pcc.x+34,c.pcc.y+119);
		markers[mOn].setVisible(true);
		mOn++;  // Max 10
	}

	public void hideMarkers()
	{
		// Only the first mOn markers can be visible, so the loop stops there before resetting the
		// count.
		for(int i=0; i<mOn; i++) if(markers[i].isVisible()) { markers[i].setVisible(false); }
		mOn = 0;
	}

	public void changeLang(int lang)
	{
		T.setLang(lang); G.lang = lang;

		M.quitBtn.setImage(M.quitImg[lang]);

		// Each tooltip is reinstalled as a new Tooltip so it carries the new language's text,
		// while labels are set directly.
		Tooltip.install(M.newBtn, new Tooltip(T.get( 0)));
		Tooltip.install(M.quitBtn, new Tooltip(T.get( 1)));
		Tooltip.install(M.statBtn, new Tooltip(T.get( 2)));
		Tooltip.install(M.settingsBtn, new Tooltip(T.get( 3)));
		Tooltip.install(M.aboutBtn, new Tooltip(T.get( 4)));
		Tooltip.install(M.exitBtn, new Tooltip(T.get( 5)));

	// Navigator row:
		Tooltip.install(M.navPanel.resetBtn, new Tooltip(T.get(58)));
		Tooltip.install(M.navPanel.backBtn, new Tooltip(T.get(59)));
		Tooltip.install(M.navPanel.markBtn, new Tooltip(T.get(60)));
		Tooltip.install(M.navPanel.gomarkBtn, new Tooltip(T.get(61)));
		Tooltip.install(M.navPanel.forwardBtn, new Tooltip(T.get(62)));
		Tooltip.install(M.navPanel.resumeBtn, new Tooltip(T.get(63)));

// Score panel labels:
		M.scorePanel.lbl1.setText(M.T.get(64));
		M.scorePanel.lbl2.setText(M.T.get(65));
		M.scorePanel.lbl3.setText(M.T.get(69)); // Joker
		M.scorePanel.lbl4.setText(M.T.get(66));
		M.scorePanel.lbl5.setText(M.T.get(67));

		Tooltip.install(joker, new Tooltip(T.get(69))); // JOKER

	// additional dialogs if they exist:
		if(M.statDlg != null)
		{
			M.statDlg.setTitle(T.get(2));
			M.statDlg.lblA.setText(T.get(44));
			M.statDlg.lblS.setText(T.get(47));
			M.statDlg.lblH.setText(T.get(51));
			M.statDlg.lblT.setText(T.get(55));
			M.statDlg.a1Label.setText(T.get(45));
			M.statDlg.a2Label.setText(T.get(46));
			M.statDlg.s1Label.setText(T.get(48));
			M.statDlg.s2Label.setText(T.get(49));
			M.statDlg.s3Label.setText(T.get(50));
			M.statDlg.h1Label.setText(T.get(52));
			M.statDlg.h2Label.setText(T.get(53));
			M.statDlg.h3Label.setText(T.get(54));
			M.statDlg.resetBtn.setText(T.get(56));
		}
		if(M.aboutDlg != null)
		{
			M.aboutDlg.label2.setText(T.get(41));
			M.aboutDlg.helpBtn.setText(T.get(43));
		}
		if(M.help != null)
			M.help.setTitle("TriPeaksFX "+T.get(43));
	}
}
