package com.example.glosik;

public final class R {

	private R() {
	}

	public static final class color {

		private color() {
		}

		public static int bialy = 0x7f04001e;

		public static int black = 0x7f04001f;

		public static int blekitny = 0x7f040020;

		public static int blekitzachmurzony = 0x7f040021;

		public static int cytrynowozielony = 0x7f040034;

		public static int czarny = 0x7f040035;

		public static int czerwony = 0x7f040036;

		public static int fiolet = 0x7f04003d;

		public static int granatowy = 0x7f040040;

		public static int jasnoniebieski = 0x7f040043;

		public static int jasnozielony = 0x7f040044;

		public static int jasnozielony1 = 0x7f040045;

		public static int jasnyfiolet = 0x7f040046;

		public static int kremowy = 0x7f040047;

		public static int niebieski = 0x7f040054;

		public static int pomarancz = 0x7f040058;

		public static int purple_200 = 0x7f040061;

		public static int purple_500 = 0x7f040062;

		public static int purple_700 = 0x7f040063;

		public static int srebrny = 0x7f04006a;

		public static int sredniozielony = 0x7f04006b;

		public static int szary = 0x7f040072;

		public static int teal_200 = 0x7f040073;

		public static int teal_700 = 0x7f040074;

		public static int white = 0x7f040077;

		public static int zielony = 0x7f040078;

		public static int zielony1 = 0x7f040079;

		public static int zielony2 = 0x7f04007a;

		public static int zolty = 0x7f04007b;
	}

	public static final class dimen {

		private dimen() {
		}

		public static int activity_horizontal_margin = 0x7f05004b;

		public static int activity_vertical_margin = 0x7f05004c;
	}

	public static final class drawable {

		private drawable() {
		}

		public static int biala_ramka = 0x7f060054;

		public static int button_czerwony = 0x7f060055;

		public static int button_klik = 0x7f060056;

		public static int button_niebieski = 0x7f060057;

		public static int button_pomaranczowy = 0x7f060058;

		public static int button_zielony = 0x7f060059;

		public static int button_zolty = 0x7f06005a;

		public static int check1_down = 0x7f06005b;

		public static int check_down = 0x7f06005c;

		public static int check_szary_down = 0x7f06005d;

		public static int check_szary_down40px = 0x7f06005e;

		public static int check_szary_up = 0x7f06005f;

		public static int check_szary_up40px = 0x7f060060;

		public static int check_up = 0x7f060061;

		public static int checkdraw = 0x7f060062;

		public static int checkdraw_duzy = 0x7f060063;

		public static int custom_button = 0x7f060079;

		public static int custom_button_czerwony = 0x7f06007a;

		public static int custom_button_czerwony1 = 0x7f06007b;

		public static int custom_button_niebieski = 0x7f06007c;

		public static int custom_button_niebieski1 = 0x7f06007d;

		public static int custom_button_pomaranczowy = 0x7f06007e;

		public static int custom_button_pomaranczowy1 = 0x7f06007f;

		public static int custom_button_szary = 0x7f060080;

		public static int custom_button_szary1 = 0x7f060081;

		public static int custom_button_zielony = 0x7f060082;

		public static int custom_button_zielony1 = 0x7f060083;

		public static int custom_button_zolty = 0x7f060084;

		public static int custom_button_zolty1 = 0x7f060085;

		public static int ic_launcher = 0x7f060086;

		public static int moj_progress = 0x7f060087;

		public static int radiodraw = 0x7f060094;

		public static int radiodraw_duzy = 0x7f060095;

		public static int szara_ramka = 0x7f060096;

		public static int tlo1 = 0x7f060097;

		public static int tlo10 = 0x7f060098;

		public static int tlo11 = 0x7f060099;

		public static int tlo11_ramka = 0x7f06009a;

		public static int tlo2 = 0x7f06009b;

		public static int tlo3 = 0x7f06009c;

		public static int tlo4 = 0x7f06009d;

		public static int tlo5 = 0x7f06009e;

		public static int tlo6 = 0x7f06009f;

		public static int tlo7 = 0x7f0600a0;

		public static int tlo8 = 0x7f0600a1;

		public static int tlo9 = 0x7f0600a2;

		public static int tlo_glosika = 0x7f0600a3;

		public static int tlo_zolte = 0x7f0600a4;

		public static int zielona_ramka = 0x7f0600a7;

		public static int zolta_ramka = 0x7f0600a8;
	}

	public static final class id {

		private id() {
		}

		public static int LL = 0x7f070003;

		public static int LL_dokg = 0x7f070004;

		public static int LL_grup = 0x7f070005;

		public static int LiLa1Wyniki = 0x7f070006;

		public static int LiLaCB = 0x7f070007;

		public static int LiLaCBPyt = 0x7f070008;

		public static int ListaOdpowiedzi = 0x7f070009;

		public static int NapisKalendarza = 0x7f07000b;

		public static int RBtextView1 = 0x7f07000c;

		public static int action_settings = 0x7f070020;

		public static int anulujUstawienia = 0x7f07002a;

		public static int buttonLewyPyt = 0x7f070031;

		public static int buttonPrawyPyt = 0x7f070033;

		public static int buttonPyt = 0x7f070034;

		public static int buttonSzczegolyWyniki = 0x7f070035;

		public static int button_opcjeCB = 0x7f070036;

		public static int button_opcjeRB = 0x7f070037;

		public static int cbGrupy = 0x7f070039;

		public static int datePicker = 0x7f070049;

		public static int dodajUprawnionego = 0x7f070051;

		public static int dokdaty = 0x7f070052;

		public static int dokgrupy = 0x7f070053;

		public static int dokumenty = 0x7f070054;

		public static int editFolder = 0x7f070055;

		public static int editHaslo = 0x7f070056;

		public static int editIPserwera = 0x7f070057;

		public static int editIPserweradok = 0x7f070058;

		public static int editImie = 0x7f070059;

		public static int editNazwisko = 0x7f07005a;

		public static int editNumer = 0x7f07005b;

		public static int firstBar = 0x7f070065;

		public static int glosdaty = 0x7f070067;

		public static int haKasuj = 0x7f07006b;

		public static int haOK = 0x7f07006c;

		public static int ha_cztery = 0x7f07006d;

		public static int ha_dwa = 0x7f07006e;

		public static int ha_dziewiec = 0x7f07006f;

		public static int ha_jeden = 0x7f070070;

		public static int ha_osiem = 0x7f070071;

		public static int ha_piec = 0x7f070072;

		public static int ha_siedem = 0x7f070073;

		public static int ha_szesc = 0x7f070074;

		public static int ha_trzy = 0x7f070075;

		public static int ha_zero = 0x7f070076;

		public static int id_osoba = 0x7f07007e;

		public static int id_urzadzenia = 0x7f07007f;

		public static int image = 0x7f070081;

		public static int imageViewOdp = 0x7f070082;

		public static int imageViewPyt = 0x7f070083;

		public static int liilosc = 0x7f070091;

		public static int likont = 0x7f070092;

		public static int linapis = 0x7f070093;

		public static int linear = 0x7f070096;

		public static int linearLayout123 = 0x7f070097;

		public static int lirozg = 0x7f070098;

		public static int listaPozycjiPorzadku = 0x7f07009b;

		public static int listaWynikow = 0x7f07009c;

		public static int lisuma = 0x7f07009d;

		public static int liwynik = 0x7f07009e;

		public static int lizapis = 0x7f07009f;

		public static int ll_rgp_pyt = 0x7f0700a0;

		public static int ll_rgp_wybor = 0x7f0700a1;

		public static int ll_rgp_wybor_dokg = 0x7f0700a2;

		public static int ll_rgp_wybor_grup = 0x7f0700a3;

		public static int manulujnoweustawienia = 0x7f0700a4;

		public static int mdodajuprawnienia = 0x7f0700a6;

		public static int mzapiszustawienia = 0x7f0700ab;

		public static int mzmianahasla = 0x7f0700ac;

		public static int nastepneOdp = 0x7f0700ad;

		public static int nazwa_sesji = 0x7f0700ae;

		public static int ostatnieOdp = 0x7f0700b7;

		public static int pierwszeOdp = 0x7f0700bc;

		public static int poLP = 0x7f0700be;

		public static int poPozycja = 0x7f0700bf;

		public static int poRozpoczecie = 0x7f0700c0;

		public static int poStatus = 0x7f0700c1;

		public static int poZakonczenie = 0x7f0700c2;

		public static int poprzednieOdp = 0x7f0700c3;

		public static int porzadek = 0x7f0700c4;

		public static int proba_za = 0x7f0700c5;

		public static int przycisk_glosowania = 0x7f0700c8;

		public static int przycisk_obecnosci = 0x7f0700c9;

		public static int przycisk_przeciw = 0x7f0700ca;

		public static int przycisk_ustawien = 0x7f0700cb;

		public static int przycisk_wstrzymany = 0x7f0700cc;

		public static int przycisk_za = 0x7f0700cd;

		public static int przycisk_zgloszenia = 0x7f0700ce;

		public static int radioButton = 0x7f0700d0;

		public static int radioButton2 = 0x7f0700d1;

		public static int radiogroup = 0x7f0700d2;

		public static int radiogroupPyt = 0x7f0700d3;

		public static int radiogroupdok = 0x7f0700d4;

		public static int radiogroupdokg = 0x7f0700d5;

		public static int radiogroupgrup = 0x7f0700d6;

		public static int radiogroupwybor = 0x7f0700d7;

		public static int szID = 0x7f0700fb;

		public static int szczegolowaListaWynikow = 0x7f0700fc;

		public static int szglosowal = 0x7f0700fd;

		public static int szjak = 0x7f0700fe;

		public static int szosoba = 0x7f0700ff;

		public static int textFolder = 0x7f070107;

		public static int textGlosWiekszosc = 0x7f070108;

		public static int textGlosowanie = 0x7f070109;

		public static int textGlosowanieCB = 0x7f07010a;

		public static int textGlosowaniePyt = 0x7f07010b;

		public static int textGlosowanieRB = 0x7f07010c;

		public static int textGlosowanieWyniki = 0x7f07010d;

		public static int textHaslo = 0x7f07010e;

		public static int textHasloOsoby = 0x7f07010f;

		public static int textHasloOsobyDok = 0x7f070110;

		public static int textIPserwera = 0x7f070111;

		public static int textImie = 0x7f070112;

		public static int textNazwisko = 0x7f070113;

		public static int textNoweHaslo = 0x7f070114;

		public static int textNoweHaslo1 = 0x7f070115;

		public static int textNumer = 0x7f070116;

		public static int textPunktyOdp = 0x7f070117;

		public static int textPunktyPyt = 0x7f070118;

		public static int textPytanieOdp = 0x7f070119;

		public static int textStareHaslo = 0x7f07011c;

		public static int textTekst = 0x7f07011d;

		public static int textTekstCB = 0x7f07011e;

		public static int textTekstOdp = 0x7f07011f;

		public static int textTekstPyt = 0x7f070120;

		public static int textTekstRB = 0x7f070121;

		public static int textTekstWyniki = 0x7f070122;

		public static int textView = 0x7f070123;

		public static int textView2 = 0x7f070124;

		public static int textView3 = 0x7f070125;

		public static int textZatwierdz = 0x7f070126;

		public static int wczas = 0x7f070132;

		public static int wdata = 0x7f070133;

		public static int wglosowalo = 0x7f070134;

		public static int wile_glosow = 0x7f070136;

		public static int wppoprawnie = 0x7f070138;

		public static int wptekst = 0x7f070139;

		public static int wpzaznacz = 0x7f07013a;

		public static int wrodzaj = 0x7f07013d;

		public static int wuprawnionych = 0x7f07013e;

		public static int wwiekszosc = 0x7f07013f;

		public static int wynik_testu_pkt = 0x7f070140;

		public static int wynik_testu_proc = 0x7f070141;

		public static int wyniki = 0x7f070142;

		public static int zakonczenie = 0x7f070143;

		public static int zapis_ustawien = 0x7f070144;

		public static int zatwierdzwybor = 0x7f070145;

		public static int zatwierdzwybordok = 0x7f070146;

		public static int zatwierdzwybordokg = 0x7f070147;

		public static int zatwierdzwyborgrupy = 0x7f070148;

		public static int zmienHaslo = 0x7f070149;
	}

	public static final class layout {

		private layout() {
		}

		public static int ekran_glosowania = 0x7f09001c;

		public static int ekran_glowny = 0x7f09001d;

		public static int ekran_pdf = 0x7f09001e;

		public static int fragment_rb = 0x7f09001f;

		public static int fragment_rb_obrazek = 0x7f090020;

		public static int list_item = 0x7f090021;

		public static int list_porzadek = 0x7f090022;

		public static int list_szczegoly = 0x7f090023;

		public static int list_wyniki = 0x7f090024;

		public static int list_wynpyt = 0x7f090025;

		public static int listrb_item = 0x7f090026;

		public static int podaj_date = 0x7f090036;

		public static int podaj_haslo = 0x7f090037;

		public static int podaj_haslo_dok = 0x7f090038;

		public static int pokaz_opcje = 0x7f090039;

		public static int pokaz_opcje_cb = 0x7f09003a;

		public static int pokaz_porzadek = 0x7f09003b;

		public static int pokaz_wyniki_testu = 0x7f09003c;

		public static int proba = 0x7f09003d;

		public static int pytanie = 0x7f09003e;

		public static int pytanie_bez = 0x7f09003f;

		public static int pytanie_cb = 0x7f090040;

		public static int pytanie_cb_bez = 0x7f090041;

		public static int sprawdz_haslo = 0x7f090045;

		public static int ustawienia = 0x7f090047;

		public static int wybor_dokumentu = 0x7f090048;

		public static int wybor_dokumentu_grupy = 0x7f090049;

		public static int wybor_glosowania = 0x7f09004a;

		public static int wybor_grupy = 0x7f09004b;

		public static int wyniki_glosowania = 0x7f09004c;

		public static int wyniki_pytania = 0x7f09004d;

		public static int wyniki_pytania_bez = 0x7f09004e;

		public static int wyniki_szczegoly = 0x7f09004f;

		public static int zatwierdz_wybor = 0x7f090050;

		public static int zmien_haslo = 0x7f090051;
	}

	public static final class menu {

		private menu() {
		}

		public static int ekran_glosowania = 0x7f0a0000;

		public static int ekran_glowny = 0x7f0a0001;

		public static int proba = 0x7f0a0002;

		public static int ustawienia = 0x7f0a0003;
	}

	public static final class mipmap {

		private mipmap() {
		}

		public static int logo = 0x7f0b0000;
	}

	public static final class raw {

		private raw() {
		}

		public static int solec2024 = 0x7f0c0000;
	}

	public static final class string {

		private string() {
		}

		public static int NS = 0x7f0d0000;

		public static int OK = 0x7f0d0001;

		public static int WE = 0x7f0d0002;

		public static int action_settings = 0x7f0d002a;

		public static int anulowanie_hasla = 0x7f0d002b;

		public static int app_name = 0x7f0d002c;

		public static int dodaj_zapis = 0x7f0d003e;

		public static int glosuj = 0x7f0d003f;

		public static int hello_world = 0x7f0d0040;

		public static int kasowanie_rozdania = 0x7f0d0041;

		public static int nastepna_runda = 0x7f0d0042;

		public static int nastepne_rozdanie = 0x7f0d0043;

		public static int pokaz_panel = 0x7f0d0044;

		public static int popraw_zapis = 0x7f0d0045;

		public static int przeciw = 0x7f0d0046;

		public static int title_activity_ekran_glosowania = 0x7f0d0049;

		public static int title_activity_ekran_glowny = 0x7f0d004a;

		public static int title_activity_kasowanie_rozdania = 0x7f0d004b;

		public static int title_activity_panel_sedziowski = 0x7f0d004c;

		public static int title_activity_pokaz_rozdania = 0x7f0d004d;

		public static int title_activity_pomocnik = 0x7f0d004e;

		public static int title_activity_proba = 0x7f0d004f;

		public static int title_activity_procenty = 0x7f0d0050;

		public static int title_activity_sprawdz_haslo = 0x7f0d0051;

		public static int title_activity_start_rundy = 0x7f0d0052;

		public static int title_activity_testowy = 0x7f0d0053;

		public static int title_activity_ustawianie_stolika = 0x7f0d0054;

		public static int title_activity_ustawienia = 0x7f0d0055;

		public static int title_activity_wybor_dokumentu = 0x7f0d0056;

		public static int title_activity_wybor_rozdania = 0x7f0d0057;

		public static int title_activity_wybor_rozdania_sedziowskiego = 0x7f0d0058;

		public static int title_activity_wynik_rozjemczy = 0x7f0d0059;

		public static int title_activity_zakonczenie__rundy = 0x7f0d005a;

		public static int title_activity_zapis_rozdania = 0x7f0d005b;

		public static int title_activity_zapisowka = 0x7f0d005c;

		public static int title_activity_zatwierdzenie_zapisu = 0x7f0d005d;

		public static int title_activity_zawodnicy = 0x7f0d005e;

		public static int ustawienia = 0x7f0d005f;

		public static int ustawienia_stolu = 0x7f0d0060;

		public static int uzyskane = 0x7f0d0061;

		public static int wstrzymany = 0x7f0d0062;

		public static int wyjscie_z_panelu = 0x7f0d0063;

		public static int wynik_rozjemczy = 0x7f0d0064;

		public static int za = 0x7f0d0065;

		public static int zapis_hasla = 0x7f0d0066;

		public static int zapis_rozpoczecia_rundy = 0x7f0d0067;

		public static int zapis_ustawien = 0x7f0d0068;

		public static int zapis_wyboru = 0x7f0d0069;

		public static int zapisz = 0x7f0d006a;

		public static int zatwierdz_zapis = 0x7f0d006b;
	}

	public static final class style {

		private style() {
		}

		public static int AppBaseTheme = 0x7f0e0005;

		public static int AppTheme = 0x7f0e0006;
	}

}
