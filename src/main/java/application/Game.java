/*
 * Runs one solitaire game of 52 cards: a shuffle seeded from a game number, a bank (draw pile), a
 * dump whose top value decides which of 28 board slots may be played, and a face-up/face-down rule
 * tied to which slots cover which. JavaFX Timelines drive play in a fixed order: homeTimer gathers
 * all cards into the bank, dealTimer lays them into slots one per tick, then prepareGame starts
 * the clock and checkForMoves marks playable cards and detects a win or loss after each change.
 * Every move goes through addMove into moveList, with moveNr as the cursor that undo, redo and
 * returnMark walk. Settings and statistics persist in a line-based config file, and an interrupted
 * game in a second file that loadGame replays on the next start.
 */
package application;

import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.image.Image;
import javafx.util.Duration;

public class Game {

	MainPane		M;
	BoardPane		B;
	Texts				T;
	
	// CONSTANTS + cards
	static final   String  	statFileName  	= "TriPeaksFX.cfg";
	static final   String  	gameFileName  	= "TriPeaksFX.game";
	static final   String		VERSION					=	"1.6.2";
	static final   String		DATE						=	"Feb 2024";
	/**
	 * game_state holds one of these values; checkForMoves sets WIN or LOSS, and gameoverTiming
	 * acts only on PLAYING, LOSS and WIN.
	 */
	static final	 int			NOT_STARTED 		= 0,
												PLAYING 				= 1,
												LOSS						= 2,
												WIN						= 3,
												QUIT						= 4,
												GAMEOVER				= 9,
												TEST						=	99;

	// game parameters
	int									game_state		=	NOT_STARTED;
	boolean							exitDone 			=	 false;
	String							deckName 			= "deck_01";
	String							backName			= "B12";
	ArrayList<Image> 		fronts 				=	new ArrayList<Image>();
	Image 							backside;

	static final		 char		NOSUIT		=	'-',
												HEARTS 			=	'H',
												SPADES 			=	'S',
												CLUBS 			=	'C',
												DIAMONDS 		= 'D';
	/**
	 * The order of cardsuit and cardvalue fixes the index of each image in fronts: suit index * 13
	 * + value index, so C05 lands at 2 * 13 + 4 = 30.
	 */
	char[] 							cardsuit	= { HEARTS, SPADES, CLUBS, DIAMONDS };
	String[]						cardvalue = { "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13" };
	/**
	 * Saved games and recorded moves store only card.nr and get the Card back through
	 * origdeck.get(nr), so this list's order must stay fixed for the whole session.
	 */
	ArrayList<Card>			origdeck	= new ArrayList<Card>();
	/**
	 * The same Card objects in shuffled order; homeTiming moves them into the bank in this order.
	 */
	ArrayList<Card>			deck	= new ArrayList<Card>();
	/**
	 * The bank's top card is its last element: getOneCard draws from there and dealCards deals
	 * from there.
	 */
	ArrayList<Card>			bank	= new ArrayList<Card>();
	/**
	 * The dump's top card is its last element, and dumpVal mirrors that card's value.
	 */
	ArrayList<Card>			dump 	= new ArrayList<Card>();
	Timeline						eTimer;
	Timeline						goTimer;
	Timeline						homeTimer;
	Timeline						dealTimer;
	Timeline						restTimer;
	/**
	 * Reseeded with gamenr before each shuffle, so one game number with the same origdeck order
	 * and the same javaShuffle setting yields the same deal.
	 */
	Random							rn	 				= new Random();
	Boolean							javaShuffle = false;
	int									gamenr;
	File								gameFile;
	boolean							restart 		=	false;
	/**
	 * Card count read from a saved game; prepareGame copies it into cardsLeft after the replayed
	 * deal, because cardToPyra counts upward while cards are placed.
	 */
	int									cLeft;
	
	// settings
	int									bgnr				= -1,
											newbgnr			=	22,
											lang 				=	0;
	/**
	 * faceSw deals the upper rows face up, fteenSw lets 13 and 1 connect, wildSw puts the joker on
	 * the board, markSw shows markers on playable cards.
	 */
	boolean							faceSw			= false,
											fteenSw			=	false,
											wildSw			=	false,
											markSw			= true;
	// score
	int									score,
											dumpVal 		= 0,
											cardsLeft 	=	0,
											elapsedTime; 
	/**
	 * jokerOn is true while the joker lies on the dump; the next card taken from the board clears
	 * it through cardFromPyra.
	 */
	boolean							jokerOn			= false,
											spreadSw		=	false;
	/**
	 * currStreak is positive for a run of wins and negative for a run of losses; winStreak and
	 * lossStreak keep the largest runs seen.
	 */
	int									lastScore		=	0,
											highScore		=	0,
											wins				= 0,
											losses			=	0,
											winStreak		=	0,
											lossStreak	=	0,
											currStreak	=	0;
	/**
	 * One character per finished game, '1' for a win and '0' for a loss, trimmed to the latest 100
	 * by recordState.
	 */
	String							wlTrend			= "";
	int									startScore	=	1000;
	boolean							newHigh;
	
	// timing
	Timeline						moveTimer,
											mTimer;
	/**
	 * Step counter shared by the animations: each tick moves a card by (position - target) /
	 * mCount, so with mCount 5 it covers 1/5, then 1/4 of the rest, and the tick with mCount 1
	 * lands it exactly on target.
	 */
	int									mCount;
	Card								mCard;
	Point								mP;
	/**
	 * Queue of cards consumed from the front by the deal, move and gathering timers.
	 */
	ArrayList<Card>			cardsToMove	=	new ArrayList<Card>();
	
	// sound
	SoundPlayer					sound;
	Thread							sthread;
	/**
	 * Each S_ constant is the position of its name in sTypes, so the two lists must keep the same
	 * order.
	 */
	static final 			int			S_TEST				=	 0,
												S_SHUFFLE			=	 1,
												S_DEAL				=  2,
												S_CARD				= 	 3,
												S_DUMP				=	 4,
												S_ATTENTION		=	 5,
												S_WIN					=	 6,
												S_LOSS				=	 7,
												S_LOSSMORE		=	 8,
												S_LOAD				=	 9;				
	final String[]		sTypes  = {	"T",				// test sounds
																"S",				// shuffle
																"D",				// deal
																"C",				// card
																"dump",			// dump
																"A",				// attention
																"W",				// win
																"L0",				// loss
																"LM",				// loss more
																"load"};		// load game
	float								volume 				= -12.5f;
	boolean							soundsw				=	true;
	
	// undo, redo
	ArrayList<Move>			moveList	=	new ArrayList<Move>();
	/**
	 * moveNr is the index in moveList of the last applied move, -1 when none; markNr is a saved
	 * index that returnMark walks back to.
	 */
	int									moveNr,
											markNr;
	Move								lastMove;
	Boolean							test=false;

	/**
	 * The order inside matters: readConfig must run before T.setLang and the image loads, since it
	 * sets lang, deckName and backName.
	 */
	public Game(MainPane m) {	
		M = m;
		T = M.T;
		
		if ( M.iparm.equals("TEST") ) {
			test = true;
			System.out.println("arg[0]: "+M.iparm);
		}
		
		// add exiting control
		Runtime.getRuntime().addShutdownHook(new Thread() {
      // Runs at JVM shutdown and writes the config file unless exitDone is already set.
      public void run() {
      	if ( !exitDone) writeConfig(); }});  
    
	  // Every timer repeats until its handler stops it; the period is the time between animation
	  // steps.
	  eTimer   = new Timeline(new KeyFrame(Duration.millis(  1000), elapsedTiming));
	  eTimer.setCycleCount(Timeline.INDEFINITE);
	  // The 500 ms delay plus a handler that stops the timer on its first tick make goTimer a
	  // one-shot delayed call.
	  goTimer   = new Timeline(new KeyFrame(Duration.millis(  500), gameoverTiming));
	  goTimer.setCycleCount(Timeline.INDEFINITE);
		goTimer.setDelay(Duration.millis(500));
	  homeTimer   = new Timeline(new KeyFrame(Duration.millis(  80), homeTiming));
	  homeTimer.setCycleCount(Timeline.INDEFINITE);
	  dealTimer   = new Timeline(new KeyFrame(Duration.millis(  100), dealTiming));
	  dealTimer.setCycleCount(Timeline.INDEFINITE);
	  mTimer   = new Timeline(new KeyFrame(Duration.millis(  20), moveTiming));
	  mTimer.setCycleCount(Timeline.INDEFINITE);
	  moveTimer   = new Timeline(new KeyFrame(Duration.millis(  60), moveCollTiming));
	  moveTimer.setCycleCount(Timeline.INDEFINITE);
	  restTimer   = new Timeline(new KeyFrame(Duration.millis(  100), restoreTiming));
	  restTimer.setCycleCount(Timeline.INDEFINITE);

	  // A second shutdown hook, which calls endCleanup and thus writes the config file.
	  Runtime.getRuntime().addShutdownHook(new Thread() {
	      public void run() { 
	      	endCleanup(); }});  
				 
		readConfig();
		T.setLang(lang);
		loadCardImages();
		loadBackImage();
		sound = new SoundPlayer("res/sounds/",sTypes);	
	}

	/***********************  Initialize ***********************************************************/
	
	public void loadCardImages() {
		// Cleared first so that reloading after a deck change replaces the 52 images rather than
		// appending to them.
		fronts.clear();
		for (int i=0; i<4; i++) {
			for (int j=0; j<13; j++) {
				// A file: URL resolved against the working directory, for example
				// res/<deckName>/H01.png.
				String filename = "file:res/"+deckName+"/"+cardsuit[i]+cardvalue[j]+".png";
				Image icon = new Image(filename);
				fronts.add(icon);
			}
		}
	}
	
	public void loadBackImage() {
		String filename ="file:res/backs/"+backName+".png";
		backside = new Image(filename);
	}
	
	/**
	 * Reads lines in this order: language, seven stats joined by ';', sound switch, volume,
	 * background number, four switches, deck name, back name, window position as "x,y", win/loss
	 * trend. A missing file leaves every default in place.
	 */
	public void readConfig() {	
		BufferedReader in;
		try {
			in = new BufferedReader(new FileReader(statFileName));
			} catch (FileNotFoundException ex1) {
				return; } 
		try (in) {
			lang = Integer.parseInt(in.readLine());

			String line = in.readLine(); 
			String[] parts = line.split(";");
			// With any count other than seven fields, the stats keep their current values and
			// reading goes on.
			if (parts.length == 7) {
				lastScore = Integer.parseInt(parts[0]);
				highScore = Integer.parseInt(parts[1]);
				wins = Integer.parseInt(parts[2]);
				losses = Integer.parseInt(parts[3]);	
				winStreak = Integer.parseInt(parts[4]);
				lossStreak = Integer.parseInt(parts[5]);
				currStreak = Integer.parseInt(parts[6]); }
			
			soundsw = Boolean.parseBoolean(in.readLine());
			volume = Float.parseFloat(in.readLine());			
			newbgnr = Integer.parseInt(in.readLine());
			faceSw=Boolean.parseBoolean(in.readLine());
			fteenSw=Boolean.parseBoolean(in.readLine());
			wildSw=Boolean.parseBoolean(in.readLine());
			markSw=Boolean.parseBoolean(in.readLine());
			deckName = in.readLine();
			backName = in.readLine();
			
			line = in.readLine(); 
			parts = line.split(",");
			// The window position is applied only when the line splits into exactly two parts.
			if (parts.length == 2) {
				M.wPos.x = Integer.parseInt(parts[0]);
				M.wPos.y = Integer.parseInt(parts[1]); }
			
			wlTrend = in.readLine();

			in.close();
			} catch (IOException | RuntimeException ex) {
				// Only the stats are reset on a read error or a missing or garbled line; settings read
				// before the failure stay.
				lastScore = 0; highScore = 0; wins = 0; losses = 0; winStreak = 0; lossStreak = 0; currStreak = 0; } }

	/**
	 * Writes the lines in the same order readConfig reads them; write errors are dropped silently.
	 */
	public void writeConfig() {
	  File sf = new File(statFileName);	
		// The window position is taken from the stage right before writing, so the file records
		// where the window is now.
		M.wPos.x = (int) M.stage.getX();
		M.wPos.y = (int) M.stage.getY();
		
		try {
			PrintWriter out = new PrintWriter(new FileWriter(sf));
			
			out.println(Integer.toString(lang));
			
			out.println(String.format("%d;%d;%d;%d;%d;%d;%d", lastScore, highScore, wins, losses, winStreak, lossStreak, currStreak));

			out.println(Boolean.toString(soundsw));
			out.println(Float.toString(volume));
			out.println(Integer.toString(bgnr));
			out.println(Boolean.toString(faceSw));
			out.println(Boolean.toString(fteenSw));
			out.println(Boolean.toString(wildSw));
			out.println(Boolean.toString(markSw));
			out.println(deckName);
			out.println(backName);
			
			out.println(M.wPos.x+","+M.wPos.y);
			out.println(wlTrend);

			out.close();			
			} catch (IOException ex) { }
	}
		  
	/**
	 * Only sets restart; initGame, dealTiming, moveCollTiming and prepareGame all branch on that
	 * flag.
	 */
	public void checkSaved() {
		gameFile = new File(gameFileName);
		if ( gameFile.exists()) {
			if (test) System.out.println("restart = true");
			restart = true; } }
		
	/**
	 * Expects origdeck filled and the board ready. Bank and dump lines hold a count followed by
	 * card numbers; board lines hold slot, card number (-1 for empty), row, column and a face-up
	 * flag. Cards go back to bank and dump at once, board cards are queued for dealTimer, and the
	 * move list is rebuilt through addMove.
	 */
	public void loadGame() {
		
		BufferedReader in = null;
		if (test) System.out.println ("in loadGame");
		M.showMessage(T.get(20));

		try {
			in = new BufferedReader(new FileReader(gameFile));
			// game data
			gamenr = Integer.parseInt(in.readLine());
			cLeft = Integer.parseInt(in.readLine());
			elapsedTime = Integer.parseInt(in.readLine());
			int nMoves = Integer.parseInt(in.readLine());
			// bank data	
			String line = in.readLine(); 
			String[] sa = line.split(";");
			// Starts at 1 to skip the leading count.
			for (int i=1; i<sa.length; i++) {
				int nr = Integer.parseInt(sa[i]);
				Card card = origdeck.get(nr);
				cardToBank(card); } 
			// dump data
			line = in.readLine(); 
			sa = line.split(";");
			for (int i=1; i<sa.length; i++) {
				int nr = Integer.parseInt(sa[i]);
				Card card = origdeck.get(nr);
				cardToDump(card);	 } 
			// pyramid data
			for (int i = 0; i<28; i++) {	
				line = in.readLine(); 
				sa = line.split(";");
				int nr = Integer.parseInt(sa[1]);
				// Only the card number and face-up flag are read; setPyraData recomputes the
				// target position, row and column from the slot index.
				if (nr == -1) B.pyra[i] = null;
				else {
					Card card = origdeck.get(nr);
					card.dnr = i;
					setPyraData(card);
					if (Integer.parseInt(sa[4])==1) 
						card.turn(true, true);
					cardsToMove.add(card); } } 
			// moveList data
			for ( ; nMoves > 0; nMoves--) {
				line = in.readLine();
				sa = line.split(";");
				char p1 = sa[0].charAt(0);
				char p2 = sa[1].charAt(0);
				int p3 = Integer.parseInt(sa[2]);
				int p4 = Integer.parseInt(sa[3]);
				int p5 = Integer.parseInt(sa[4]);
				int p6 = Integer.parseInt(sa[5]);
				// Keeping lastMove current lets a chained move (last field 2) set its
				// predecessor's next flag in the Move constructor.
				lastMove = addMove(p1, p2, p3, p4, p5, p6); }
			in.close();
	
			// Deleting the file means a saved game is resumed only once.
			if (!gameFile.delete()) System.out.println("Delete failed");
			gameFile = null;
				
			M.scorePanel.gamenr.setText(Integer.toString(gamenr));
			M.scorePanel.showData();				
			// Board cards are placed by dealTiming, which then calls prepareGame to finish the
			// restore.
			dealTimer.play();
			} catch (IOException ex ) { 
				try { if (in != null) in.close(); } catch (IOException ex2) { }
				M.showMessage(T.get(21)); } }
	
	// false when the file cannot be written; the message line then says so
	public boolean saveGame() {
		// Moves are removed from moveList while being written, so after a successful save the list
		// is empty.
		try {
			gameFile =  new File(gameFileName);
			PrintWriter out = new PrintWriter(new FileWriter(gameFile));	
			// game data
			out.println(gamenr);
			out.println(cardsLeft);
			out.println(elapsedTime);
			out.println(moveList.size());
			// bank data
			String line = Integer.toString(bank.size());
			for (int i=0; i<bank.size(); i++) {
				Card card = bank.get(i);  
				line += (";"+card.nr);	}
			out.println(line);
			// dump data
			line = Integer.toString(dump.size());
			for (int i=0; i<dump.size(); i++) {
				Card card = dump.get(i);  
				line += (";"+card.nr);	}
			out.println(line);
			// pyramid data
			for (int i=0; i<28; i++) {
				Card card = B.pyra[i];
				// An empty slot is written with card number -1, which loadGame turns back into a
				// null slot.
				if (card == null) line = i+";-1;0;0;0";
				else {
					int e=0;
					if(card.turned) e=1;
					line = String.format("%d;%d;%d;%d;%d", i,card.nr,card.row,card.col,e); }
				out.println(line); }
			// moveList data
			while (moveList.size() > 0) {
				Move m = moveList.remove(0);
				// Stored as 2 for a move chained to the previous one and 1 for one that begins its
				// own undo step, matching addMove's n.
				int p = m.prev?2:1;
				line = String.format("%c;%c;%d;%d;%d;%d", 
								m.fromHeap, m.toHeap, m.pyrix, m.enabled, m.cnr, p);
				out.println(line); }
			out.close();
			return true;
		} catch (IOException ex) {
			M.showMessage(T.get(22));
			return false; } } 

	/***********************  Game operations ***********************************************************/
	
	public void initGame() {
		
		// Order: shuffle, reset counters, clear the heaps, then either replay the saved file or
		// gather the cards over ten homeTimer steps.
		if (test) System.out.println ("in initGame");
		
		shuffleDeck();
		cardsLeft = 0;
		moveNr = -1;
		lastMove = null;
		elapsedTime = 0;
		boardInit();
		
		if ( restart) loadGame();
		
		else {	
			mCount = 10;
			homeTimer.setDelay(Duration.millis(1));
			homeTimer.play(); }
		
		// Set at once, while the gathering and deal animations still run.
		game_state = PLAYING; }

	public void boardInit() {
		// initialize heaps
		bank.clear();
		dump.clear();
		M.scorePanel.showData(); }
		
	public void shuffleDeck() {
		deck.clear();
		if (!restart) {
			moveList.clear();
			// set pseudo-random seed + get seed for pick
			rn.setSeed(System.currentTimeMillis());
			// A new game draws its number from a clock-seeded generator, in the range 0 to
			// 99999998.
			gamenr = rn.nextInt(99999999); }
		rn.setSeed(gamenr);
		if (javaShuffle) {
			// copy orig to deck
			for (int cardnr=0; cardnr<52; cardnr++) deck.add(origdeck.get(cardnr));
			Collections.shuffle(deck, rn); }					
		else {	
			// Pick-and-remove shuffle: each step takes a random index among the cards left, so the
			// first pick is out of 52, the next out of 51, and so on.
			ArrayList<Card> myDeck = new ArrayList<Card>();
			for (int cardnr=0; cardnr<52; cardnr++) myDeck.add(origdeck.get(cardnr));
			while (myDeck.size() > 0) {
				int n  = rn.nextInt(myDeck.size());
				deck.add(myDeck.remove(n)); } }
		M.scorePanel.gamenr.setText(Integer.toString(gamenr)); }
	
	/**
	 * Takes the 28 top bank cards in turn for slots 0 to 27; dealTimer then places one card per
	 * 100 ms tick.
	 */
	public void dealCards() {
		// deal 28 cards from the bank to the pyramid
		for (int i=0; i<28; i++) {
			mCard = bank.remove(bank.size()-1);
			mCard.dnr = i;
			setPyraData(mCard);
			cardsToMove.add(mCard); }
		mCard = null;
		dealTimer.play(); }	
		
	/**
	 * Slots 0 to 17 take position, row and column from the board tables; slots 18 to 27 form row 3
	 * from left to right, so slot 21 gets column 3 and x = 3 * dX + rowX.
	 */
	public void setPyraData(Card c) {
		int i = c.dnr;
		if (i < 18) {
			c.pto.x = B.pyraX[i];
			c.pto.y = B.pyraY[i];
			c.row = B.pyraR[i];
			c.col = B.pyraC[i]; }
		else {
			c.pto.x = B.dX * (i-18) + B.rowX;
			c.pto.y = B.rowY;
			c.row = 3;
			c.col = i-18; } }

	public void prepareGame() {
		if (wildSw) {
			B.joker.relocate(B.jokerX, B.bankY);
			B.joker.setVisible(true);
			jokerOn = false; }
		if (restart) {
			M.showMessage(T.get(95));
			// The saved count replaces the one cardToPyra built up during the replayed deal.
			cardsLeft = cLeft;
			restart = false; 
			checkForMoves(); }
		else getOneCard();
		M.scorePanel.showData();
		eTimer.play(); }
	
	/**
	 * sw true is a fresh deal: row 3 face up, upper rows face down unless faceSw. sw false returns
	 * a card on undo or restore and turns the cards in the slots it covers face down again.
	 */
	public void cardToPyra(Card c, Boolean sw) {
		//move to corresponding position on board
		int n=c.dnr;
		c.heap = 'P';	
		B.pyra[n] = c;
		// move card to corres. board pos.
		if (c.row != 3) {
			c.pcc.x = B.pyraX[n];
			c.pcc.y = B.pyraY[n]; } 
		else {
			c.pcc.x = (B.dX * c.col + B.rowX); 
			c.pcc.y = B.rowY; } 
		if (!sw) disableAbove(c);
		else {
			if (c.row != 3 && !faceSw) c.turn(false, true);
			else c.turn(true, true); }
			// These steps run for both branches despite the indentation.
			c.relocate(c.pcc.x, c.pcc.y);
			c.toFront();
			c.moveable = false;
			c.setCursor(M.nohand);
			// Each placement counts up, which is how a fresh deal brings cardsLeft from 0 to 28.
			cardsLeft++; 
			M.scorePanel.showData(); }
		
	/**
	 * Turns the cards in slots covUL[n] and covUR[n] face down; row 0 has none to turn.
	 */
	public void disableAbove(Card c) {
		if (c.row == 0) return;
		int n = c.dnr;
		int ul = B.covUL[n];
		int ur = B.covUR[n];
		if (ul != -1) {
			Card cu = B.pyra[ul];
			cu.turn(false, true); }
		if (ur != -1) {
			Card cu = B.pyra[ur];
			cu.turn(false, true); } }
			
	/**
	 * Clears the slot before enableAbove runs, so the emptied slot counts as free when the cards
	 * above are checked.
	 */
	public void cardFromPyra(Card c) {
		B.pyra[c.dnr] = null;
		enableAbove(c);
		cardsLeft--;
		if (jokerOn) useJoker(false);
		M.scorePanel.showData(); }
		
	/**
	 * For each slot this card covers, the card there turns face up only when its own covDL (upper
	 * left) or covDR (upper right) slot is -1 or already empty.
	 */
	public void enableAbove(Card c) {
		if (c.row == 0) return;
		int n = c.dnr;
		int ul = B.covUL[n];
		int ur = B.covUR[n];
		int dl, dr;
		Card cu;
		if (ul != -1) {
			cu = B.pyra[ul];
			n = cu.dnr;
			dl = B.covDL[n];
			if (dl == -1 || B.pyra[dl] == null) cu.turn(true, true); }
		if (ur != -1) {
			cu = B.pyra[ur];
			n = cu.dnr;
			dr = B.covDR[n];
			if (dr == -1 || B.pyra[dr] == null) cu.turn(true, true); } }
		
	/**
	 * Puts the card face down on top of the bank and records it as heap 'B'.
	 */
	public void cardToBank(Card c) {
	  //move to corresponding position on board
		bank.add(c);
		c.heap = 'B';
		c.turn(false, true);
		c.pcc.x = B.bankX;
		c.pcc.y = B.bankY;
		c.relocate(c.pcc.x, c.pcc.y);
		c.toFront();
		M.scorePanel.showData(); } 
	
	public void cardFromBank(Card c) {
		bank.remove(c);
		M.scorePanel.showData(); }
			
	public void cardToDump(Card c) {
		// move card to the dump position and flip it face up
		dump.add(c);
		c.heap = 'D';
		c.pcc.x = B.dumpX;
		c.pcc.y = B.bankY;
		c.relocate(c.pcc.x, c.pcc.y);
		c.toFront();
		c.turn(true, true);
		c.moveable = false;
		c.setCursor(M.nohand);
		// dumpVal follows the newest card, which checkForMoves compares against.
		dumpVal = c.value; }
	
	public void cardFromDump(Card c) {
		dump.remove(c);
		// If the dump becomes empty, dumpVal becomes -1, which no card value lies next to.
		if (dump.size() > 0) {
			Card cn = dump.get(dump.size()-1);
			cn.toFront();
			dumpVal = cn.value; }
		else dumpVal = -1; }
	
	/**
	 * The bank must not be empty, or get(-1) throws. The move is recorded with n 1, so it starts
	 * its own undo step.
	 */
	public void getOneCard() {
	  // draw the top bank card onto the dump
		Card card;
		card = bank.get(bank.size()-1);
		cardFromBank(card);
		if (bank.size() == 0) M.showMessage(T.get(23));
		else M.showMessage(T.get(24));
		cardToDump(card);
		lastMove = addMove('B', 'D', 0, 0, card.nr, 1);
		checkForMoves(); }

	/**
	 * sw true lays the joker on the dump and rechecks moves; false hides it and returns it to its
	 * own spot.
	 */
	public void useJoker(boolean sw) {
		if (sw) {
			B.joker.relocate(B.dumpX, B.bankY);
			B.joker.toFront();
			jokerOn = true;
			checkForMoves(); }
		else {
			B.joker.setVisible(false);
			B.joker.relocate(B.jokerX, B.bankY);
			jokerOn = false; } }
	
	/**
	 * Returns false once the game has ended: WIN when no board cards remain, LOSS when the bank is
	 * empty and no card is playable. goTimer then calls gameOver after its delay.
	 */
	public Boolean checkForMoves() {
		// checks pyramid cards against dump and sets their disability
		int moves = 0;
		boolean hit = false;
		Card card;
		if (markSw) B.hideMarkers();
		if (cardsLeft == 0 ) { 
			game_state = WIN;
			goTimer.play();
			return false; }
		for (int i=0; i<28; i++) {	
			card = B.pyra[i];
			if (card == null) continue;
			hit = false;
			// A card face down, or still covered by a card in its covDL or covDR slot, is not free.
			if (!card.turned || B.covDL[i] != -1 && (B.pyra[B.covDL[i]] != null || B.pyra[B.covDR[i]] != null)) hit = false;
			// A free card is playable one above or below the dump value. With fteenSw, 13 and 1
			// also connect.
			else if (card.value == dumpVal+1 || card.value == dumpVal-1) hit = true;
			else {
				// An active joker makes every free card playable.
				if (jokerOn) hit = true; 
				else if (fteenSw) {
					if (card.value==13 && dumpVal==1) hit = true;
					else if (card.value==1 && dumpVal==13) hit = true; } }
				// then card is enabled/moveable if dumpVal+1 or dumpVal-1
				if (hit) {
					card.setCursor(M.hand);
					card.moveable = true;
					moves++;
					if (markSw) B.setMarker(card); }
				else {
					card.setCursor(M.nohand);
					card.moveable = false; } }
		if (bank.size() == 0 && moves == 0) {
			game_state = LOSS;
			goTimer.play();
			return false; }
		return true; }

	public void moveCards(int x, int y, int cnt, int tint) {}
		
	/**
	 * On a win the score gains 10 per card left in the bank, so 5 bank cards add 50; a loss sets
	 * the score to 0.
	 */
	public void recordState() {
		if (game_state == WIN) {
			score += bank.size()*10;
			wins++;
			wlTrend += "1";
			newHigh = false;
			if (score > highScore) {
				// newHigh is set only when a previous nonzero high score is beaten, not on the
				// first recorded score.
				if (highScore > 0) newHigh = true;
					highScore = score;
				}
			// A win after losses restarts at 1, so -3 becomes 1; a loss after wins restarts at -1.
			if (currStreak >= 0) currStreak++;
			else currStreak = 1;
			if (currStreak > winStreak) winStreak = currStreak; }
		else { 
			score = 0;
			losses++;
			wlTrend += "0";
			if (currStreak <= 0) currStreak--;
			else currStreak = -1;
			if (-currStreak > lossStreak) lossStreak = -currStreak; }
		// Dropping the first character keeps the latest 100 results.
		if (wlTrend.length() > 100) wlTrend = wlTrend.substring(1);
		lastScore = score; }

	public void updateTimer() {
		int secs, mins;
		secs = elapsedTime;
		mins = secs / 60;
		secs = secs % 60;
		// Minutes are not capped at 59, so 125 seconds show as 2:05 and 3725 as 62:05.
		M.scorePanel.etime.setText(String.format("%d:%02d", mins, secs));
		} 
	
	/***********************  Help functions ***********************************************************/
	
	public void playSound(int type, boolean wait) {
		if (soundsw) sthread = sound.play(type, wait, volume); }
	
	public void endCleanup() {
		writeConfig();  }
	
	public void testFunc1() { }
	
	/**********************  event handlers ***********************************************************/
			
	 EventHandler<ActionEvent> homeTiming = new EventHandler<ActionEvent>() {
	  	// Pauses at entry and moves all 52 deck cards one step toward the bank; after mCount steps
	  	// (10 from initGame) they go into the bank in deck order.
	  	@Override public void handle(ActionEvent e) {
	  		homeTimer.pause();
	  		for (int i=0; i<52; i++) {
	  			mCard = deck.get(i);
 	  			mCard.pcc.x -= ((mCard.pcc.x-B.bankX)/mCount);
 	  			mCard.pcc.y -= ((mCard.pcc.y-B.bankY)/mCount);
 	  			mCard.relocate(mCard.pcc.x, mCard.pcc.y); }		
	  		mCount--;
	  		if (mCount <= 0) {
	  			homeTimer.stop();
	  			// pack it to bank
	  			for (int i=0; i<52; i++) {
	  				mCard = deck.get(i);
	  				// The last card of deck ends up on top of the bank and is dealt first, into
	  				// slot 0.
	  				cardToBank(mCard); }		  			
	  			if ( restart ) {
	  				lastMove = null;
	  				restTimer.play(); }
	  			else dealCards(); }	
	  		else homeTimer.play();  } };

	  EventHandler<ActionEvent> dealTiming = new EventHandler<ActionEvent>() {
		  @Override public void handle(ActionEvent e) {
		  	if (cardsToMove.size() > 0) {
		  		playSound(S_CARD, false);
		  		mCard = cardsToMove.remove(0);
		  		// A restored card keeps the face state set by loadGame, so the deal rules of
		  		// cardToPyra are not applied.
		  		if (restart) cardToPyra(mCard, false); 
		  		else cardToPyra(mCard, true); } 	
		  	// Also checked when nothing was queued, so an empty queue goes straight to
		  	// prepareGame.
		  	if (cardsToMove.size() == 0) {
		  		dealTimer.stop();
		  		prepareGame(); } } };
  
	  /**
	   * Moves every queued card one step toward its pto target; the sound plays when mCount is 20,
	   * and later ticks run 80 ms apart.
	   */
	  EventHandler<ActionEvent> moveCollTiming = new EventHandler<ActionEvent>() {
			@Override public void handle(ActionEvent e) {
				moveTimer.pause();
				if(mCount==20) playSound(S_SHUFFLE, false);
	  		for (int i=0; i<cardsToMove.size(); i++) {
					mCard = cardsToMove.get(i);
					mCard.pcc.x -= ((mCard.pcc.x-mCard.pto.x)/mCount);
					mCard.pcc.y -= ((mCard.pcc.y-mCard.pto.y)/mCount);
					mCard.relocate(mCard.pcc.x, mCard.pcc.y); }	
				mCount--;
				if (mCount==0) {
					moveTimer.stop();
					cardsToMove.clear();
					if ( restart ) M.newGame();
					else if (spreadSw) {
						spreadSw = false;
						M.newBtn.setVisible(true);
						M.showMessage(T.get(7)); } }
				else {
					moveTimer.setDelay(Duration.millis(80));
					moveTimer.play(); } } };
					
	  /**
	   * Flies one queued card at a time to pto in five 20 ms steps, then lands it according to its
	   * heap field, which must already hold the destination.
	   */
	  EventHandler<ActionEvent> moveTiming = new EventHandler<ActionEvent>() {
			@Override public void handle(ActionEvent e) {
				// Moves a card nearby a target position
				if (mCard == null) {	// first time for this card, start moving
					mCard = cardsToMove.remove(0);
					mCard.turn(true, false);
					mCard.toFront();
					mCount = 5;
					mP = mCard.pto; }
				mCard.pcc.x -= ((mCard.pcc.x-mP.x)/mCount);
				mCard.pcc.y -= ((mCard.pcc.y-mP.y)/mCount);
				mCard.relocate(mCard.pcc.x, mCard.pcc.y);
				mCount--;
				if (mCount==0) {
					switch (mCard.heap) {
						case 'B' :
							cardToBank(mCard);
							playSound(S_CARD, false);	break;
						case 'D' :
							cardToDump(mCard);
							playSound(S_CARD, false);		
							// A card landing on the dump from the board is recorded as a 'P' to
							// 'D' move holding its slot in pyrix.
							lastMove = addMove('P', 'D', mCard.dnr, 1, mCard.nr, 1); break;
						case 'P' :
							cardToPyra(mCard, false);
							playSound(S_CARD, false);		break; }
					mCard = null;				
					// Moves are rechecked only after the last queued card has landed.
					if (cardsToMove.size() == 0) {
 	  					mTimer.stop();
 	  					checkForMoves(); } } } };
						
		EventHandler<ActionEvent> elapsedTiming = new EventHandler<ActionEvent>() {
			@Override public void handle(ActionEvent e) {
				elapsedTime++; 
				updateTimer(); }};
				
			/**
			 * Replays one move per tick through navPanel until moveNr reaches the last entry, then
			 * returns to normal play.
			 */
			EventHandler<ActionEvent> restoreTiming = new EventHandler<ActionEvent>() {
				@Override public void handle(ActionEvent e) {
					restTimer.pause();
					M.navPanel.goForward();
					if (moveNr < moveList.size()-1 ) restTimer.play(); 
					else {
						restTimer.stop();
						restart = false;
						game_state = PLAYING;
						checkForMoves(); } } };
			
	EventHandler<ActionEvent> gameoverTiming = new EventHandler<ActionEvent>() {
		@Override public void handle(ActionEvent e) {
			// The game clock stops here whatever the state.
			goTimer.stop();
			eTimer.stop();
			switch (game_state) {
				case PLAYING :
					playSound(S_ATTENTION, false);
					break;

				case LOSS :  
					M.gameOver();
					break;

				case WIN :
					M.gameOver();
					break; } } };
		
	/*******************************    undo, redo     **********************************************/	

	public Move addMove(char fh, char th, int pix, int ebl, int cnr, int n) {
		
		// Incrementing first and then cutting the list drops any undone moves: with 5 entries and
		// moveNr 2, moveNr becomes 3, entries 3 and 4 go, and the new move lands at index 3.
		moveNr++;
		// remove truncated actions
		while (moveList.size() > moveNr) moveList.remove(moveList.size()-1); 
		Move move = new Move(fh, th, pix, ebl, cnr, n);
		moveList.add(move);
		M.navPanel.setButtons();
		return move; }
	
	/**
	 * One recorded card move: cnr is the origdeck index, fromHeap and toHeap are 'B', 'D' or 'P',
	 * pyrix is the board slot. prev marks a move undone together with the one before it, next one
	 * redone together with the one after it.
	 */
	public class Move {
		int nr;
		int cnr;
		char fromHeap;
		char toHeap;
		int pyrix;
		int enabled;
		boolean next;
		boolean prev;
		
		public Move(char fh, char th, int pix, int ebl, int cnr, int n) {
			nr = moveNr;
			this.cnr = cnr;
			fromHeap = fh;
			toHeap = th;
			pyrix = pix;
			enabled = ebl;
			// n above 1 needs lastMove to be the move just before, whose next flag is set here.
			if ( n > 1 ) {
				prev = true;
				lastMove.next = true; }
			else prev = false;
			next = false; } }
	
	/**
	 * Undoes until moveNr is -1, that is, until every recorded move has been undone.
	 */
	public void undoAllMoves() {
		while ( moveNr >= 0 ) 
			undoMove();
		lastMove = null; }
	
	/**
	 * Collects the newest move and every earlier one it is chained to through prev, then puts each
	 * card back: off the dump if it went there, then into the bank or its board slot.
	 */
	public void undoMove() {
		Move move;
		Card card;
		ArrayList<Move> undoList = new ArrayList<Move>();
		Boolean toDump = false;
		
		if ( moveNr < 0) return;
		undoList.clear();
		do {
			move = moveList.get(moveNr);
			undoList.add(move);
			moveNr--; }
		while ( move.prev );
		
		move = undoList.get(0);
		// When the newest move went to the dump, the list is unwound newest first, so cards leave
		// the dump from the top down.
		if ( move.toHeap == 'D' ) toDump = true;
		 
		while ( undoList.size() > 0 ) {
			if ( toDump ) move = undoList.remove(0);
			else move = undoList.remove(undoList.size()-1); 
			card = origdeck.get(move.cnr);
			switch (move.toHeap) {
				case 'D' : cardFromDump(card); break; }
			switch (move.fromHeap) {
				case 'B' : cardToBank(card);  break;
				case 'P' : cardToPyra(card, false);  break; } } }

	public void redoAllMoves() {
		while ( moveNr < moveList.size()-1 ) redoMove();
		// lastMove is cleared so the next addMove does not link to a move from before the redo.
		lastMove = null;
		checkForMoves(); }
	
	/**
	 * Collects moves forward while the next flag is set and applies them oldest first: the card
	 * leaves the bank or its board slot, then goes to the dump.
	 */
	public void redoMove() {
		Move move;
		Card card;
		ArrayList<Move> redoList = new ArrayList<Move>();

		if( moveNr == moveList.size()-1  ) return;
		do { 
			moveNr++;
			move = moveList.get(moveNr); 
			redoList.add(move); }
		while ( move.next );

		while ( redoList.size() > 0 ) {
			move = redoList.remove(0);
			// A negative card number yields no card.
			if ( move.cnr < 0 ) card = null;
				
			else card = origdeck.get(move.cnr);
			switch (move.fromHeap) {
				case 'B' : bank.remove(card);  break;
				case 'P' : cardFromPyra(card);  break; }
			switch (move.toHeap) {
			case 'D' : cardToDump(card);  break; } } }

	/**
	 * Walks moveNr to markNr one undo or redo at a time; a mark outside the move list is ignored.
	 */
	public void returnMark() {
		if (markNr < 0 || markNr >= moveList.size()) return;
		if (markNr < moveNr) while (markNr < moveNr) undoMove();
		else while (moveNr < markNr) redoMove(); }

}
