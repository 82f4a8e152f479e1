/*
 * Builds an undecorated, application-modal settings window from controls at fixed pixel positions.
 * Each control is placed by add, which gives every interactive one an id and routes it to one of
 * two shared handlers that dispatch on that id. Mouse presses on buttons and background thumbnails
 * go to pressedHandler, and action events from radio buttons, check boxes and choice boxes go to
 * actionHandler; both write straight into G or call MainPane. setup copies the values held in G
 * into the controls, and setTexts re-reads every caption from the shared T.
 */
package application;

import java.awt.Dimension;
import java.io.File;
import java.util.Arrays;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Modal settings box. Each control applies its setting at once; Game writes them to
 * TriPeaksFX.cfg at exit.
 */
public class DialogSettings extends Stage
{
	MainPane M;
	Game G;
	Texts T;

	/**
	 * Needed because inside the anonymous handlers this names the handler, not the window; the OK
	 * case hides the window through it.
	 */
	Stage stage;
	Pane pane = new Pane();
	Dimension wSize = new Dimension(460,460);

	Label title = new Label(), langLabel = new Label(), volLabel = new Label(), bgLabel = new Label();
	Label deckLabel = new Label(), backLabel = new Label();
	ToggleGroup langGroup = new ToggleGroup();
	/**
	 * Index i is the language number passed to changeLang; setup selects langBtn[G.lang], so
	 * G.lang must be 0 or 1.
	 */
	RadioButton[] langBtn = { new RadioButton(), new RadioButton() };
	CheckBox soundBox = new CheckBox(), faceBox = new CheckBox(), fteenBox = new CheckBox();
	CheckBox wildBox = new CheckBox(), markBox = new CheckBox();
	/**
	 * Minimum -40, maximum 6, start -12.5; the listener in init copies every change into G.volume,
	 * drags included.
	 */
	Slider volSlider = new Slider(-40,6,-12.5);
	ChoiceBox<String> deckBox = new ChoiceBox<>(), backBox = new ChoiceBox<>();
	Button testBtn = new Button(), OKBtn = new Button("OK");
	Font comic12 = Font.font("Comic Sans MS",FontWeight.NORMAL,12);
	Font comic15b = Font.font("Comic Sans MS",FontWeight.BOLD,15);
	Cursor hand = Cursor.HAND;

	public DialogSettings(MainPane m)
	{
		super(StageStyle.UNDECORATED);

		M = m; G = M.G; T = M.T; stage = this;
		// An exception from init, for example a stylesheet that getResource cannot find, is only
		// printed, and the window keeps the controls added before it.
		try
		{ init(); }
		catch (Exception ex) { ex.printStackTrace(); }
	}

	private void init() throws Exception
	{
		pane.setStyle("-fx-border-color: black; -fx-background-color: #B0C0E8");
		Scene scene = new Scene(pane,wSize.width,wSize.height);
		scene.getStylesheets().add(getClass().getResource("application.css").toExternalForm());
		setScene(scene); setResizable(false);
		initModality(Modality.APPLICATION_MODAL);

		add(title,15,12,null); title.setFont(comic15b);
		add(langLabel,15,50,null);
		// Sharing one ToggleGroup keeps at most one language selected; the buttons sit at x 150
		// and 260 with the ids LANG0 and LANG1.
		for(int i=0; i<2; i++)
		{ langBtn[i].setToggleGroup(langGroup); add(langBtn[i],150+i*110,50,"LANG"+i); }

		add(soundBox,15,90,"SOUND"); add(volLabel,150,90,null);
		volSlider.setPrefWidth(120); add(volSlider,205,92,null);
		volSlider.valueProperty().addListener((v, o, n) -> G.volume = n.floatValue());
		add(testBtn,345,86,"TEST");

		add(bgLabel,15,128,null);
		// the thumbnails in M.bgList, five to a row; a click picks that background
		for(int i=0; i<M.bgList.size(); i++)
		{
			ImageView tb = new ImageView(M.bgList.get(i));
			tb.setFitWidth(80); tb.setFitHeight(54);
			// Five thumbnails per row, 90 pixels apart and 62 down: thumbnail 7 goes to column 7 %
			// 5 = 2 and row 7 / 5 = 1, at x 195 and y 214, and its id BG7 is parsed back to 7 in
			// pressedHandler.
			add(tb,15+(i%5)*90,152+(i/5)*62,"BG"+i);
		}

		add(deckLabel,15,226,null); add(deckBox,150,222,"DECK");
		// With an empty ending nothing is cut, so deck names keep their deck_ prefix; backs lose
		// .png, so a.png shows as a.
		deckBox.getItems().addAll(list("res","deck_",""));
		add(backLabel,15,262,null); add(backBox,150,258,"BACK");
		backBox.getItems().addAll(list("res/backs","",".png"));

		add(faceBox,15,300,"FACE"); add(fteenBox,15,325,"FTEEN");
		add(wildBox,15,350,"WILD"); add(markBox,15,375,"MARK");

		OKBtn.setPrefWidth(50); add(OKBtn,205,420,"OK");
		setTexts();
	}

	// places a control; one with an id is handled by pressedHandler or actionHandler below
	void add(Node n, int x, int y, String id)
	{
		n.relocate(x,y); pane.getChildren().add(n);
		if(n instanceof Label) ((Label) n).setFont(comic12);
		if(id == null) return;
		n.setId(id);
		n.setCursor(hand);
		// The filter reacts to the press itself and to any mouse button; any other node given an
		// id must be a ChoiceBox or a ButtonBase, or the cast below throws.
		if(n instanceof Button || n instanceof ImageView) n.addEventFilter(MouseEvent.MOUSE_PRESSED, pressedHandler);
		else if(n instanceof ChoiceBox) ((ChoiceBox<?>) n).setOnAction(actionHandler);
		else ((ButtonBase) n).setOnAction(actionHandler);
	}

	// the names in dir that start with start and end with end, sorted and without that ending
	String[] list(String dir, String start, String end)
	{
		// File.list gives the names in no fixed order, and null when the folder is missing, hence
		// the sort.
		String[] names = new File(dir).list((d, n) -> n.startsWith(start) && n.endsWith(end));
		Arrays.sort(names);
		for(int i=0; i<names.length; i++) names[i] = names[i].substring(0,names[i].length()-end.length());
		return names;
	}

	void setTexts()
	{
		setTitle(T.get(3)); title.setText(T.get(3));
		langLabel.setText(T.get(25)); langBtn[0].setText(T.get(26)); langBtn[1].setText(T.get(27));
		soundBox.setText(T.get(28)); volLabel.setText(T.get(29)); testBtn.setText(T.get(30));
		bgLabel.setText(T.get(31)); deckLabel.setText(T.get(32)); backLabel.setText(T.get(33));
		faceBox.setText(T.get(34)); fteenBox.setText(T.get(35)); wildBox.setText(T.get(36)); markBox.setText(T.get(37));
	}

	// shows the current settings
	public void setup()
	{
		setX(M.stage.getX()+382); setY(M.stage.getY()+150);
		langBtn[G.lang].setSelected(true);
		soundBox.setSelected(G.soundsw); volSlider.setValue(G.volume);
		deckBox.setValue(G.deckName); backBox.setValue(G.backName);
		faceBox.setSelected(G.faceSw); fteenBox.setSelected(G.fteenSw);
		wildBox.setSelected(G.wildSw); markBox.setSelected(G.markSw);
	}

	EventHandler<MouseEvent> pressedHandler = new EventHandler<MouseEvent>()
	{ public void handle(MouseEvent e)
	{
		String id = ((Node) e.getSource()).getId();

		if(id.startsWith("BG")) { G.newbgnr = Integer.parseInt(id.substring(2)); M.setBgImage(); return; }
		switch(id)
		{
			case "TEST": G.playSound(Game.S_TEST, false); break;
			case "OK": stage.hide();
		}
	}};

	EventHandler<ActionEvent> actionHandler = new EventHandler<ActionEvent>()
	{ public void handle(ActionEvent e)
	{
		switch(((Node) e.getSource()).getId())
		{
			// T is shared with the main window, so after changeLang this window re-reads its own
			// captions.
			case "LANG0": M.B.changeLang(0); setTexts(); break;
			case "LANG1": M.B.changeLang(1); setTexts(); break;
			case "SOUND": G.soundsw = soundBox.isSelected(); break;
			case "DECK": M.B.changeDeck(deckBox.getValue()); break;
			case "BACK": M.B.changeBack(backBox.getValue()); break;
			case "FACE": G.faceSw = faceBox.isSelected(); break;
			case "FTEEN": G.fteenSw = fteenBox.isSelected(); break;
			case "WILD": G.wildSw = wildBox.isSelected(); break;
			// Clearing the mark option also hides the markers now shown; setting it only turns the
			// flag on.
			case "MARK": G.markSw = markBox.isSelected(); if(!G.markSw) M.B.hideMarkers(); break;
		}
	}};
}
