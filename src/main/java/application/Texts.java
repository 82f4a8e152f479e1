/*
 * Holds two rows of strings, one per language, where the same index carries the same meaning in
 * both; get reads from the row chosen by lang. setLang changes only later lookups, so captions
 * already shown change only when their code reads T again. Empty entries keep later indexes in
 * place, and the number comments mark every tenth index.
 */
package application;

/**
 * The game's texts by index, in English (0) and Swedish (1). An index that nothing reads is empty.
 */
public class Texts {

	/**
	 * Lookups use row 0 until setLang is called.
	 */
	int lang = 0;
	/**
	 * Both rows must keep the same length and order: callers use fixed indexes such as 70, and
	 * inserting or removing one string shifts every later index in that row away from its meaning.
	 */
	String[][] txt = {
		{	"New game",															// 0
			"Give up this game",
			"Statistics",
			"Settings",
			"About",
			"Exit",
			"",
			"Click New game to deal the cards",
			"Congratulations, you won!",
			"No more moves - this game is lost",
			"Out of luck this time - the game is lost",			// 10
			"Well played!",
			"Better luck next time!",
			"Give up this game? It counts as lost.",
			"A game is running",
			"Exit TriPeaksFX",
			"Save the game before you exit?",
			"Yes",
			"No",
			"Cancel",
			"Loading the saved game ...",								// 20
			"The saved game could not be read",
			"The game could not be saved",
			"The bank is empty",
			"Play a card one higher or lower than the open card, or draw from the bank",
			"Language",
			"English",
			"Swedish",
			"Sound on",
			"Volume",
			"Test sound",														// 30
			"Background",
			"Deck",
			"Card back",
			"All cards face up (next deal)",
			"King and ace connect",
			"Joker (next deal)",
			"Mark playable cards",
			"", "",
			"",																			// 40
			"TriPeaks solitaire",
			"",
			"Help",
			"Score",
			"Last score",
			"High score",
			"Games",
			"Won",
			"Lost",
			"Share won",														// 50
			"Streaks",
			"Longest winning",
			"Longest losing",
			"Current",
			"Trend (1 won, 0 lost)",
			"Reset",
			"",
			"Undo all moves",
			"Back one move",
			"Set mark",															// 60
			"Go to mark",
			"Forward one move",
			"Resume (redo all moves)",
			"Game",
			"Time",
			"Bank",
			"Cards left",
			"",
			"Joker",
			"You won this game",										// 70
			"You lost this game",
			"New high score!",
			"", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",	// 80
			"", "", "", "", "",											// 90
			"Saved game restored"},									// 95
		{	"Nytt spel",														// 0
			"Ge upp detta spel",
			"Statistik",
			"Inställningar",
			"Om",
			"Avsluta",
			"",
			"Klicka på Nytt spel för att ge korten",
			"Grattis, du vann!",
			"Inga fler drag - spelet är förlorat",
			"Otur den här gången - spelet är förlorat",			// 10
			"Bra spelat!",
			"Bättre lycka nästa gång!",
			"Ge upp detta spel? Det räknas som förlorat.",
			"Ett spel pågår",
			"Avsluta TriPeaksFX",
			"Spara spelet innan du avslutar?",
			"Ja",
			"Nej",
			"Avbryt",
			"Laddar det sparade spelet ...",								// 20
			"Det sparade spelet kunde inte läsas",
			"Spelet kunde inte sparas",
			"Banken är tom",
			"Spela ett kort ett högre eller lägre än det öppna kortet, eller dra från banken",
			"Språk",
			"Engelska",
			"Svenska",
			"Ljud på",
			"Volym",
			"Testa ljudet",													// 30
			"Bakgrund",
			"Kortlek",
			"Kortbaksida",
			"Alla kort med framsidan upp (nästa giv)",
			"Kung och ess hänger ihop",
			"Joker (nästa giv)",
			"Markera spelbara kort",
			"", "",
			"",																			// 40
			"TriPeaks patiens",
			"",
			"Hjälp",
			"Poäng",
			"Senaste poäng",
			"Högsta poäng",
			"Spel",
			"Vunna",
			"Förlorade",
			"Andel vunna",													// 50
			"Sviter",
			"Längsta vinstsvit",
			"Längsta förlustsvit",
			"Aktuell",
			"Trend (1 vunnet, 0 förlorat)",
			"Nollställ",
			"",
			"Ångra alla drag",
			"Ett drag tillbaka",
			"Sätt märke",														// 60
			"Gå till märket",
			"Ett drag framåt",
			"Fortsätt (gör om alla drag)",
			"Spel",
			"Tid",
			"Bank",
			"Kort kvar",
			"",
			"Joker",
			"Du vann detta spel",										// 70
			"Du förlorade detta spel",
			"Nytt rekord!",
			"", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",	// 80
			"", "", "", "", "",											// 90
			"Sparat spel återställt"}};							// 95

	/**
	 * There is no range check here: a value other than 0 or 1 makes the next get throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setLang(int l) {
		lang = l;
	}

	/**
	 * An index past the last entry also throws ArrayIndexOutOfBoundsException.
	 */
	public String get(int i) {
		return txt[lang][i];
	}
}
