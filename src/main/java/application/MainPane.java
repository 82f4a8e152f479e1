/*
 * Builds the main window of a card game and runs its controls. init creates the game object, the
 * background layer, a top icon bar, the board, a message line, a score panel and a video view,
 * then restores any saved game before laying out the cards. One pressed handler routes clicks by
 * each node's id to new game, quit, statistics, settings, about, exit, joker and video actions.
 * When a game ends, gameOver records the result, hides the play controls and hands over to
 * fadeComplete, which plays a clip and opens the statistics dialog.
 */
package application;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Optional;

import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.media.Media;
import javafx.scene.media.MediaException;
import javafx.scene.media.MediaPlayer;
import javafx.scene.media.MediaView;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Stage;

public class MainPane extends Pane {

	/**
	 * Stage whose position is set in init and used to place the confirmation alerts.
	 */
	Stage stage;
	Pane root;
	/**
	 * The image path carries the file: URL prefix that the Image constructor needs, while the
	 * video and background folder paths are plain relative paths used with File.
	 */
	final String glib = "file:res/images/";
	final String vlib = "res/video/";
	final String bglib = "res/bg/";
	final String slib = "res/sounds/";
	Game G;
	BoardPane B;
	Texts T = new Texts();
	DialogSettings settingsDlg = null;
	DialogStat statDlg = null;
	DialogAbout aboutDlg = null;
	/**
	 * Score panel origin; the video view is placed 22 right and 15 down from it, so a clip appears
	 * over the panel.
	 */
	Point scorePos = new Point(485, 680);
	Point wPos = new Point(0, 0);
	Dimension pSize = new Dimension(1225, 835);
	Dimension wSize = new Dimension(1241, 874);
	Point bPos = new Point(125, 134);			//  player area position

	Pane iconPanel;				//	panel for icons
	ScorePanel scorePanel;		// score panel
	Navigator navPanel;			//  panel for navigation up top
	ImageView newBtn;
	Image[] quitImg = new Image[2];
	ImageView quitBtn;
	ImageView statBtn;
	ImageView settingsBtn;
	ImageView aboutBtn;
	ImageView exitBtn;
	Label message;
	ImageView logo;
	/**
	 * Height of the icon bar at the top; its width comes from pSize.
	 */
	int iconsHeight = 74;
	Dimension boardSize = new Dimension(1225, 780);
	Image bgi;
	ImageView bgImage = new ImageView();		// player area background
	/**
	 * Thumbnail names, indexed by G.newbgnr and G.bgnr; bgList holds the loaded thumbnails in the
	 * same order, up to the first one that fails to load.
	 */
	String[] bgThumbs;		// image names
	ArrayList<Image> bgList = new ArrayList<>();		// images
	Cursor hand = Cursor.HAND;
	Cursor nohand = Cursor.DEFAULT;
	Color bgColor = new Color(0xC0C0C0);
	Color textColor = new Color(0x505050);
	Color textBgColor = new Color(0xF0F0F0);
	Font textFont = Font.font("Helvetica", FontWeight.NORMAL,14);
	HelpWindow help;
	String loss_choice = " ";
	Boolean videoSw = false;
	MediaPlayer mediaPlayer;
	MediaView mediaView;
	Media video;
	String[] winClips;
	String[] loseClips;
	int viw = 0;	// video winner pointer
	int vil = 0;	// video loser  pointer
	/**
	 * Starts at 1, so the first clip asked for without a result is a win clip, then lose, then
	 * win, and so on.
	 */
	int vt = 1;		// win/lose toggle
	int verr;		// video errors
	/**
	 * Argument passed to the constructor, kept as given.
	 */
	String iparm = "";		// init parms

	/**
	 * Checked exceptions from init are wrapped in a RuntimeException, so a failure anywhere in
	 * setup aborts construction.
	 */
	public MainPane(String arg, Stage ps) {
		iparm = arg;
		stage = ps;
		try {
			init();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Order matters: G is created first because setBgImage, the quit image choice and the random
	 * clip starts all read it, and the board must exist before G.checkSaved and B.spreadCards run.
	 */
	void init() throws Exception {
		root = this;
		setStyle("-fx-background-color: #808080;");
		G = new Game(this);
		stage.setX(wPos.x);
		stage.setY(wPos.y);
		getBackgrounds();			// create the background list
		bgImage = new ImageView();
		bgImage.relocate(0, 0);
		bgImage.setId("BG");
		// The background is added first, so every later child is drawn above it.
		bgImage.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		getChildren().add(bgImage);
		// Shows the image chosen in G.newbgnr, unless it already equals G.bgnr.
		setBgImage();

		// ---------- buttons at top of main window -----------
		iconPanel = new Pane();
		iconPanel.setPrefSize(pSize.width, iconsHeight);
		iconPanel.relocate(0, 0);
		getChildren().add(iconPanel);

		newBtn = new ImageView(new Image(glib + "btnnew.png"));
		newBtn.relocate(15, 14);
		newBtn.setId("NEW");
		// Tooltips come from Texts by fixed index; T.get(0) to T.get(5) label the six icons.
		Tooltip.install(newBtn, new Tooltip(T.get(0)));
		newBtn.setCursor(hand);
		newBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		// New and quit start hidden; gameOver and newGame toggle them together with the navigator.
		newBtn.setVisible(false);
		iconPanel.getChildren().add(newBtn);

		quitImg[0] = new Image(glib + "btnquitE.png");
		quitImg[1] = new Image(glib + "btnquitS.png");
		// G.lang indexes the two quit images, so it must be 0 or 1.
		quitBtn = new ImageView(quitImg[G.lang]);
		quitBtn.relocate(90, 15);
		quitBtn.setId("QUIT");
		Tooltip.install(quitBtn, new Tooltip(T.get(1)));
		quitBtn.setCursor(hand);
		quitBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		quitBtn.setVisible(false);
		iconPanel.getChildren().add(quitBtn);

		statBtn = new ImageView(new Image(glib + "btnstat.png"));
		// With a panel width of 1225, the right-hand icons sit at x 875, 945, 1015 and 1145.
		statBtn.relocate(pSize.width - 350, 16);
		statBtn.setId("STAT");
		Tooltip.install(statBtn, new Tooltip(T.get(2)));
		statBtn.setCursor(hand);
		statBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		iconPanel.getChildren().add(statBtn);

		settingsBtn = new ImageView(new Image(glib + "btnsettings.png"));
		settingsBtn.relocate(pSize.width - 280, 15);
		settingsBtn.setId("SETTINGS");
		Tooltip.install(settingsBtn, new Tooltip(T.get(3)));
		settingsBtn.setCursor(hand);
		settingsBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		iconPanel.getChildren().add(settingsBtn);

		aboutBtn = new ImageView(new Image(glib + "btnhelp.png"));
		aboutBtn.relocate(pSize.width - 210, 15);
		aboutBtn.setId("ABOUT");
		Tooltip.install(aboutBtn, new Tooltip(T.get(4)));
		aboutBtn.setCursor(hand);
		aboutBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		iconPanel.getChildren().add(aboutBtn);

		exitBtn = new ImageView(new Image(glib + "btnexit.png"));
		exitBtn.relocate(pSize.width - 80, 15);
		exitBtn.setId("EXIT");
		Tooltip.install(exitBtn, new Tooltip(T.get(5)));
		exitBtn.setCursor(hand);
		exitBtn.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		iconPanel.getChildren().add(exitBtn);

		// ------------- top navigation panel ---------------------

		navPanel = new Navigator(this);
		navPanel.setVisible(false);
		iconPanel.getChildren().add(navPanel);

		// ----------- logo ------------
		logo = new ImageView(new Image(glib + "name.png"));
		logo.relocate(1025, 720);
		getChildren().add(logo);

		//		--------- board ---------------
		B = new BoardPane(this);
		B.relocate(bPos.x, bPos.y);
		getChildren().add(B);

		message = new Label();
		message.setPrefSize(pSize.width - 240, 25);
		message.relocate(10, pSize.height - 33);
		message.setStyle("-fx-border-color: black; -fx-background-color: white");
		message.setFont(textFont);
		message.setPadding(new Insets(0, 0, 0, 10));
		getChildren().add(message);

		scorePanel = new ScorePanel(this);
		scorePanel.relocate(scorePos.x, scorePos.y);
		scorePanel.setId("SCORE");
		scorePanel.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		getChildren().add(scorePanel);

		mediaView = new MediaView();
		mediaView.relocate(scorePos.x + 22, scorePos.y + 15);
		mediaView.setVisible(false);
		mediaView.setId("VIDEO");
		mediaView.setCursor(hand);
		mediaView.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		getChildren().add(mediaView);

		//  ---------- look for video files -----------
		File f = new File(vlib);
		// File.list returns null when the folder is absent, hence the null checks here and in
		// showVideo.
		winClips = f.list(new WinFilter());
		if (winClips != null && winClips.length > 0) {
			// Random start index; showVideo advances it before playing, so with four lose clips
			// and vil at 3 the first lose clip played is index 0.
			viw = G.rn.nextInt(winClips.length);
		}
		loseClips = f.list(new LoseFilter());
		if (loseClips != null && loseClips.length > 0) {
			vil = G.rn.nextInt(loseClips.length);
		}

		//  ---------- check for saved game -----------------
		G.checkSaved();
		B.spreadCards();
		// The start message is shown only when checkSaved did not set restart.
		if (!G.restart) {
			showMessage(T.get(7));
		}
	}

	/**
	 * Lists thumbnail names in the background folder and loads each as an image, stopping at the
	 * first that reports a load error.
	 */
	public void getBackgrounds() {

		File f = new File(bglib);
		bgThumbs = f.list(new BgFilter());		// get the list
		Image ibgt;
		for (int i = 0; i < bgThumbs.length; i++) {
			String tbName = "file:res/bg/" + bgThumbs[i];
			ibgt = new Image(tbName);
			if (ibgt.isError())
				break;
			bgList.add(ibgt);
		}
	}

	/**
	 * Switches the background to the image at G.newbgnr, wrapping an index past the end to 0: with
	 * four thumbnails, a value of 5 becomes 0. G.bgnr is updated last, so a second call with the
	 * same number returns at once.
	 */
	public void setBgImage() {
		if (G.newbgnr == G.bgnr)
			return;
		  else
		if (G.newbgnr > bgThumbs.length - 1)
			G.newbgnr = 0;
		// full-size image name is the thumbnail name without its leading 't'
		String sbg = bgThumbs[G.newbgnr].substring(1);
		bgi = new Image("file:" + bglib + sbg);
		bgImage.setImage(bgi);
		bgImage.setVisible(true);
		G.bgnr = G.newbgnr;

	}

	/**
	 * The help window is built once and reused; setup runs on each call so it follows the current
	 * language.
	 */
	public void showHelp() {
		if (help == null) {
			help = new HelpWindow(this);
		}
		help.setup(G.lang);
		help.show();
	}

	/**
	 * The leading space pads the text away from the label's border.
	 */
	public void showMessage(String s) {
		message.setText(" " + s);
	}

	/**
	 * Plays the outcome sound and message for LOSS or WIN. Any other state leaves the id empty, so
	 * fadeComplete shows no end message and showVideo picks a lose clip.
	 */
	public void gameOver() {
		String id = "";

		scorePanel.showData();
		switch (G.game_state) {
		// A lost game is reported as "F" and a solved one as "S".
		case Game.LOSS:
			id = "F";
			// nextInt(100)+1 is 1..100, so S_LOSS and message 9 follow about 80% of losses and
			// S_LOSSMORE about 20%.
			if (G.rn.nextInt(100) + 1 <= 80) {
				G.playSound(Game.S_LOSS, false);
				showMessage(T.get(9));
			} else {
				G.playSound(Game.S_LOSSMORE, false);
				showMessage(T.get(10));
			}
			break;
		case Game.WIN:
			id = "S";
			G.playSound(Game.S_WIN, false);
			showMessage(T.get(8));
		default:
			break;
		}
		// The result is recorded before the state is overwritten with GAMEOVER.
		G.recordState();
		// Once the state is GAMEOVER, gameExit no longer offers to save.
		G.game_state = Game.GAMEOVER;
		navPanel.setVisible(false);
		quitBtn.setVisible(false);
		fadeComplete(id);
	}

	/**
	 * The messages set here replace the one gameOver has just shown.
	 */
	public void fadeComplete(String id) {
		showVideo(id);
		showStat(true,id);
		switch (id) {
	 	case "S":
			showMessage(T.get(11));
			break;
	 	case "F":
			showMessage(T.get(12));
			break; 	
	 	}
	}

	/**
	 * Hides the new button and shows quit and the navigator while a game runs. A restart keeps the
	 * saved mark number, while a fresh game clears it to -1; the navigator buttons are reset only
	 * when the mark is still -1 after G.initGame.
	 */
	public void newGame() {

		if (G.test)
			System.out.println("in newGame");
		newBtn.setVisible(false);
		quitBtn.setVisible(true);
		navPanel.setVisible(true);
		if (!G.restart)
			G.markNr = -1;			// clear mark number
		G.initGame();
		if (G.markNr == -1) {
			navPanel.setButtons();
			navPanel.setVisible(true);
		}
	}

	// ask for confirmation, then end the running game as lost
	public void quitGame() {

		// The alert sits at a fixed offset from the stage, 475 right and 335 down; any answer but
		// OK leaves the game running.
		Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
		alert.setContentText(T.get(13));
		alert.setX(stage.getX() + 475);
		alert.setY(stage.getY() + 335);
		Optional<ButtonType> result = alert.showAndWait();
		if (result.isPresent() && result.get() == ButtonType.OK) {
			G.eTimer.stop();
			// Marks the game lost and leaves the ending to goTimer.
			G.game_state = Game.LOSS;
			G.goTimer.play();
		}
	}

	/**
	 * The dialog is created on first use and then reused; setup receives whether the game just
	 * ended and the result id, which is S, F, an empty string, or a space for a plain view.
	 */
	public void showStat(boolean gameOver, String id) {
		if (statDlg == null) {
			statDlg = new DialogStat(this);
		}
		statDlg.setup(gameOver, id);
		statDlg.show();
	}

	/**
	 * Created once, then refreshed by setup on every opening.
	 */
	public void showSettings() {
		if (settingsDlg == null) {
			settingsDlg = new DialogSettings(this);
		}
		settingsDlg.setup();
		settingsDlg.show();
	}

	private void showAbout() {
		if (aboutDlg == null) {
			aboutDlg = new DialogAbout(this);
		}
		aboutDlg.setup();
		aboutDlg.show();
	}

	// exits at once unless a game is running; then offers to save it first
	public void gameExit() {
		// System.exit does not return, so the dialog below appears only while a game is running.
		if (G.game_state != Game.PLAYING) {
			G.writeConfig();
			System.exit(0);
		}
		// Refreshes the score display before the dialog covers the window.
		scorePanel.showData();
		Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
		alert.setHeaderText(T.get(14));
		alert.setTitle(T.get(15));
		alert.setContentText(T.get(16));
		alert.setX(stage.getX() + 475);
		alert.setY(stage.getY() + 335);
		ButtonType yesButton =
				new ButtonType(T.get(17), ButtonBar.ButtonData.YES);
		ButtonType noButton =
				new ButtonType(T.get(18), ButtonBar.ButtonData.NO);
		ButtonType cancelButton =
				new ButtonType(T.get(19), ButtonBar.ButtonData.CANCEL_CLOSE);
		alert.getButtonTypes().setAll(yesButton, noButton, cancelButton);
		Optional<ButtonType> result = alert.showAndWait();
		if (result.isPresent()) {
			// Yes and No both write the config before exiting, and only Yes saves the game first.
			// Cancel, or closing the alert, leaves everything as it was.
			if (result.get() == yesButton) {
				G.eTimer.stop();
				if (!G.saveGame()) {	// the message line says why; the game goes on
					G.eTimer.play();
					return;
				}
				G.writeConfig();
				System.exit(0);
			} else if (result.get() == noButton) {
				G.writeConfig();
				System.exit(0);
			}
		}
	}

	/**
	 * Picks the next clip for the result id and plays it five times in the video view. Any call
	 * while a clip is playing only stops it. A space id alternates the kinds: with vt at 1, the
	 * first such call sets vt to 0 and plays a win clip. W and S choose win clips; every other id,
	 * including F and an empty one, chooses a lose clip. Indexes wrap, so with three win clips viw
	 * goes from 2 to 0.
	 */
	public void showVideo(String id) {
		String name = vlib;

		// Both clip lists must be non-empty, even though a single call uses only one of them.
		if (winClips == null || loseClips == null
				|| winClips.length == 0 || loseClips.length == 0) {
			System.out.println("No videos");
			return;
		}

		if (mediaPlayer != null && mediaPlayer.getStatus() == MediaPlayer.Status.PLAYING) {
			mediaPlayer.stop();
			return;
		}
		if (id.equals(" ")) {  	// no result given: alternate win and lose clips
			if (vt == 0) {
				vt = 1;
				id = "L";
			} else {
				vt = 0;
				id = "W";
			}
		}
		if (id.equals("W") || id.equals("S")) {		// a win clip, also after a won game
			viw++;
			if (viw >= winClips.length)
				viw = 0;
			name += winClips[viw];
		} else {
			vil++;
			if (vil >= loseClips.length)  // wrap around
				vil = 0;
			name += loseClips[vil];
		}
		// The path is turned into a file URL because Media takes a URL string; on failure the
		// method returns before any player is created.
		try {
			File vfile = new File(name);
			String url = vfile.toURI().toURL().toString();
			video = new Media(url);
		} catch (Exception e) {
			System.err.println(e.toString());
			return;
		}
		mediaPlayer = new MediaPlayer(video);
		mediaPlayer.setAutoPlay(true);
		// Plays five times; videoHandler compares the play count with the same 5.
		mediaPlayer.setCycleCount(5);
		mediaPlayer.setOnError(videoError);
		mediaPlayer.setOnStopped(videoHandler);
		mediaPlayer.setOnEndOfMedia(videoHandler);
		mediaView.setVisible(true);
		mediaView.setMediaPlayer(mediaPlayer);
		mediaView.toFront();
	}

	/**
	 * Prints the error type of the current player, with verr as given.
	 */
	Runnable videoError = new Runnable() {
		public void run() {
			MediaException mex = mediaPlayer.getError();
			System.out.println(String.format("%d Video error: %s ",
					verr, mex.getType().toString()));
		}
	};

	/**
	 * Runs on stop and at end of media. It hides the view and drops the player once the player is
	 * stopped or has played five times, so a later showVideo starts a new clip instead of stopping
	 * one.
	 */
	Runnable videoHandler = new Runnable() {
		public void run() {
			if (mediaPlayer == null)
				return;
			if (mediaPlayer.getStatus() == MediaPlayer.Status.STOPPED ||
					mediaPlayer.getCurrentCount() == 5) {
				mediaView.setVisible(false);
				mediaPlayer = null;
			}
		}
	};

	/**
	 * Installed on each icon, the background, the score panel and the video view. The node's id
	 * string selects the action, so a new clickable node needs a unique id and a case here.
	 */
	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>() {
		public void handle(MouseEvent e) {
			Node source = (Node) e.getSource();
			String id = source.getId();
			// Right clicks only reorder the background layer: BG sends it back, EXIT brings it to
			// front. They return before the TEST-state block applies.
			if (e.getButton() == MouseButton.SECONDARY) {
				switch (id) {
				case "BG":
					bgImage.toBack();
					break;
				case "NEW":
					break;
				case "QUIT":
					break;
				case "SCORE":
					break;
				case "STAT":
					break;
				case "SETTINGS":
					break;
				case "ABOUT":
					break;
				case "EXIT":
					bgImage.toFront();
					break;
				}
				return;
			}
			// The TEST state blocks left clicks on all of these nodes.
			if (G.game_state == Game.TEST)
				return;				// mouse block
			// Ids without a case, such as BG on a left click, do nothing.
			switch (id) {
			case "NEW":
				newGame();
				break;
			case "QUIT":
				quitGame();
				break;
			case "STAT":
				showStat(false, " ");
				break;
			case "SETTINGS":
				showSettings();
				break;
			case "ABOUT":
				showAbout();
				break;
			case "EXIT":
				gameExit();
				break;
			case "JOKER":			// lay the joker on the dump
				G.useJoker(true);
				break;
			case "SCORE":			// play the next video
				showVideo(" ");
				break;
			// Stopping fires videoHandler through the stopped callback, which hides the view.
			case "VIDEO":			// stop the video
				mediaPlayer.stop();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Acts only on a right-button release on the background, sending it behind the other children.
	 */
	EventHandler<MouseEvent> releasedHandler = new EventHandler<MouseEvent>() {
		public void handle(MouseEvent e) {
			Node source = (Node) e.getSource();
			String id = source.getId();
			if (e.getButton() == MouseButton.SECONDARY) {
				switch (id) {
				case "BG":
					bgImage.toBack();
					break;
				}
			}
		}
	};


	/**
	 * Accepts thumbnail names that start with tbg, such as tbg12.jpg; the run of digits may be
	 * empty.
	 */
	public class BgFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			return name.matches("tbg[0-9]*.jpg");
		}
	}

	/**
	 * Requires exactly two digits, so win07.mp4 matches and win7.mp4 does not.
	 */
	public class WinFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			return name.matches("win[0-9]{2}.mp4");
		}
	}

	/**
	 * Same two-digit rule for lose clips, such as lose03.mp4.
	 */
	public class LoseFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			return name.matches("lose[0-9]{2}.mp4");
		}
	}
}
