/*
 * Supplies a fixed country list built in memory. getCountryList is static, so it needs no
 * instance, no context and no database query. Each call builds a new ArrayList of 239 entries, so
 * a caller may sort or trim its copy without affecting later calls. The class still extends
 * DatabaseHelper and keeps the context passed to its constructor. Logging goes through MODULE and
 * the shared static TAG, which each logged call overwrites before writing.
 */
package com.lannovik.db;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class CountriesHelper extends DatabaseHelper{
	/**
	 * Used as the log tag for every message from this class; the method name travels separately in
	 * TAG.
	 */
	public static final String MODULE="CountriesHelper";
	Context mContext;
	/**
	 * Static, so one value is shared by every instance and thread; it holds the name of the last
	 * method that logged, and a concurrent caller can overwrite it between the assignment and the
	 * Log call.
	 */
	public static String TAG = "";

	/**
	 * The context goes to the superclass first, as Java requires for a super call, and is then
	 * kept on this instance.
	 */
	public CountriesHelper(Context context) {
		super(context);
		this.mContext=context;
	}
	/**
	 * Builds the result by appending one CountryClass per line in a fixed order. The first
	 * argument runs from 1 to 239 with each value used exactly once, and the second is always a
	 * two-letter string. List order is the insertion order below, not the order of the first
	 * values, so code that picks an entry by position gets a different country than code that
	 * looks one up by that number. Nothing here reads the database, so the result never reflects
	 * the Countries table.
	 */
	public static ArrayList<CountryClass> getCountryList(){
		// Set before logging so the debug line names this method; because TAG is static, this also
		// changes what other methods of the class would log if they read TAG without setting it.
		TAG="getCountryList";
		Log.d(MODULE,TAG);
		// Starts empty and grows as entries are added; no entry is ever removed, so the size on
		// return is always 239.
		ArrayList<CountryClass> countriesList = new ArrayList<CountryClass>();
		// The fourth argument sorts the entries into three ranks: 0 appears only on this line, 1
		// only on the next, and 2 on all other 237 lines. Code that groups or orders by that value
		// therefore gets United States alone, then United Kingdom alone, then the rest.
		countriesList.add(new CountryClass(1,"US","United States",0));
		// Uses 223 here, which is why the run of first values near the end jumps from 222 straight
		// to 224.
		countriesList.add(new CountryClass(223,"GB","United Kingdom",1));
		// Australia and Canada come next out of numeric order (15, then 2), so after these four
		// lines the list is not sorted by the first value.
		countriesList.add(new CountryClass(15,"AU","Australia",2));
		countriesList.add(new CountryClass(2,"CA","Canada",2));
		// From here the first value rises by one per line starting at 3, skipping only 15 (already
		// given to Australia) and 223 (already given to United Kingdom).
		countriesList.add(new CountryClass(3,"AF","Afghanistan",2));
		countriesList.add(new CountryClass(4,"AL","Albania",2));
		countriesList.add(new CountryClass(5,"DZ","Algeria",2));
		countriesList.add(new CountryClass(6,"AS","American Samoa",2));
		countriesList.add(new CountryClass(7,"AD","Andorra",2));
		countriesList.add(new CountryClass(8,"AO","Angola",2));
		countriesList.add(new CountryClass(9,"AI","Anguilla",2));
		countriesList.add(new CountryClass(10,"AQ","Antarctica",2));
		// Names are free text and can contain a slash, as here, as well as commas, apostrophes and
		// parentheses further down; any code that stores, splits or quotes these names must handle
		// those characters.
		countriesList.add(new CountryClass(11,"AG","Antigua and/or Barbuda",2));
		countriesList.add(new CountryClass(12,"AR","Argentina",2));
		countriesList.add(new CountryClass(13,"AM","Armenia",2));
		countriesList.add(new CountryClass(14,"AW","Aruba",2));
		// Takes 16 because 15 went to Australia above; from this line to United Arab Emirates the
		// first value is one more than on the line before.
		countriesList.add(new CountryClass(16,"AT","Austria",2));
		countriesList.add(new CountryClass(17,"AZ","Azerbaijan",2));
		countriesList.add(new CountryClass(18,"BS","Bahamas",2));
		countriesList.add(new CountryClass(19,"BH","Bahrain",2));
		countriesList.add(new CountryClass(20,"BD","Bangladesh",2));
		countriesList.add(new CountryClass(21,"BB","Barbados",2));
		countriesList.add(new CountryClass(22,"BY","Belarus",2));
		countriesList.add(new CountryClass(23,"BE","Belgium",2));
		countriesList.add(new CountryClass(24,"BZ","Belize",2));
		countriesList.add(new CountryClass(25,"BJ","Benin",2));
		countriesList.add(new CountryClass(26,"BM","Bermuda",2));
		countriesList.add(new CountryClass(27,"BT","Bhutan",2));
		countriesList.add(new CountryClass(28,"BO","Bolivia",2));
		countriesList.add(new CountryClass(29,"BA","Bosnia and Herzegovina",2));
		countriesList.add(new CountryClass(30,"BW","Botswana",2));
		countriesList.add(new CountryClass(31,"BV","Bouvet Island",2));
		countriesList.add(new CountryClass(32,"BR","Brazil",2));
		countriesList.add(new CountryClass(33,"IO","British lndian Ocean Territory",2));
		countriesList.add(new CountryClass(34,"BN","Brunei Darussalam",2));
		countriesList.add(new CountryClass(35,"BG","Bulgaria",2));
		countriesList.add(new CountryClass(36,"BF","Burkina Faso",2));
		countriesList.add(new CountryClass(37,"BI","Burundi",2));
		countriesList.add(new CountryClass(38,"KH","Cambodia",2));
		countriesList.add(new CountryClass(39,"CM","Cameroon",2));
		countriesList.add(new CountryClass(40,"CV","Cape Verde",2));
		countriesList.add(new CountryClass(41,"KY","Cayman Islands",2));
		countriesList.add(new CountryClass(42,"CF","Central African Republic",2));
		countriesList.add(new CountryClass(43,"TD","Chad",2));
		countriesList.add(new CountryClass(44,"CL","Chile",2));
		countriesList.add(new CountryClass(45,"CN","China",2));
		countriesList.add(new CountryClass(46,"CX","Christmas Island",2));
		// Parentheses inside a name, as here, are part of the stored string and not a separate
		// field.
		countriesList.add(new CountryClass(47,"CC","Cocos (Keeling) Islands",2));
		countriesList.add(new CountryClass(48,"CO","Colombia",2));
		countriesList.add(new CountryClass(49,"KM","Comoros",2));
		countriesList.add(new CountryClass(50,"CG","Congo",2));
		countriesList.add(new CountryClass(51,"CK","Cook Islands",2));
		countriesList.add(new CountryClass(52,"CR","Costa Rica",2));
		countriesList.add(new CountryClass(53,"HR","Croatia (Hrvatska)",2));
		countriesList.add(new CountryClass(54,"CU","Cuba",2));
		countriesList.add(new CountryClass(55,"CY","Cyprus",2));
		countriesList.add(new CountryClass(56,"CZ","Czech Republic",2));
		countriesList.add(new CountryClass(57,"DK","Denmark",2));
		countriesList.add(new CountryClass(58,"DJ","Djibouti",2));
		countriesList.add(new CountryClass(59,"DM","Dominica",2));
		countriesList.add(new CountryClass(60,"DO","Dominican Republic",2));
		countriesList.add(new CountryClass(61,"TP","East Timor",2));
		countriesList.add(new CountryClass(62,"EC","Ecudaor",2));
		countriesList.add(new CountryClass(63,"EG","Egypt",2));
		countriesList.add(new CountryClass(64,"SV","El Salvador",2));
		countriesList.add(new CountryClass(65,"GQ","Equatorial Guinea",2));
		countriesList.add(new CountryClass(66,"ER","Eritrea",2));
		countriesList.add(new CountryClass(67,"EE","Estonia",2));
		countriesList.add(new CountryClass(68,"ET","Ethiopia",2));
		countriesList.add(new CountryClass(69,"FK","Falkland Islands (Malvinas)",2));
		countriesList.add(new CountryClass(70,"FO","Faroe Islands",2));
		countriesList.add(new CountryClass(71,"FJ","Fiji",2));
		countriesList.add(new CountryClass(72,"FI","Finland",2));
		countriesList.add(new CountryClass(73,"FR","France",2));
		countriesList.add(new CountryClass(74,"FX","France, Metropolitan",2));
		countriesList.add(new CountryClass(75,"GF","French Guiana",2));
		countriesList.add(new CountryClass(76,"PF","French Polynesia",2));
		countriesList.add(new CountryClass(77,"TF","French Southern Territories",2));
		countriesList.add(new CountryClass(78,"GA","Gabon",2));
		countriesList.add(new CountryClass(79,"GM","Gambia",2));
		countriesList.add(new CountryClass(80,"GE","Georgia",2));
		countriesList.add(new CountryClass(81,"DE","Germany",2));
		countriesList.add(new CountryClass(82,"GH","Ghana",2));
		countriesList.add(new CountryClass(83,"GI","Gibraltar",2));
		countriesList.add(new CountryClass(84,"GR","Greece",2));
		countriesList.add(new CountryClass(85,"GL","Greenland",2));
		countriesList.add(new CountryClass(86,"GD","Grenada",2));
		countriesList.add(new CountryClass(87,"GP","Guadeloupe",2));
		countriesList.add(new CountryClass(88,"GU","Guam",2));
		countriesList.add(new CountryClass(89,"GT","Guatemala",2));
		countriesList.add(new CountryClass(90,"GN","Guinea",2));
		countriesList.add(new CountryClass(91,"GW","Guinea-Bissau",2));
		countriesList.add(new CountryClass(92,"GY","Guyana",2));
		countriesList.add(new CountryClass(93,"HT","Haiti",2));
		countriesList.add(new CountryClass(94,"HM","Heard and Mc Donald Islands",2));
		countriesList.add(new CountryClass(95,"HN","Honduras",2));
		countriesList.add(new CountryClass(96,"HK","Hong Kong",2));
		countriesList.add(new CountryClass(97,"HU","Hungary",2));
		countriesList.add(new CountryClass(98,"IS","Iceland",2));
		// A spot check of the run: India sits 83 lines after Austria and its first value is 16 +
		// 83 = 99.
		countriesList.add(new CountryClass(99,"IN","India",2));
		countriesList.add(new CountryClass(100,"ID","Indonesia",2));
		countriesList.add(new CountryClass(101,"IR","Iran (Islamic Republic of)",2));
		countriesList.add(new CountryClass(102,"IQ","Iraq",2));
		countriesList.add(new CountryClass(103,"IE","Ireland",2));
		countriesList.add(new CountryClass(104,"IL","Israel",2));
		countriesList.add(new CountryClass(105,"IT","Italy",2));
		countriesList.add(new CountryClass(106,"CI","Ivory Coast",2));
		countriesList.add(new CountryClass(107,"JM","Jamaica",2));
		countriesList.add(new CountryClass(108,"JP","Japan",2));
		countriesList.add(new CountryClass(109,"JO","Jordan",2));
		countriesList.add(new CountryClass(110,"KZ","Kazakhstan",2));
		countriesList.add(new CountryClass(111,"KE","Kenya",2));
		countriesList.add(new CountryClass(112,"KI","Kiribati",2));
		// This name holds both an apostrophe and a comma, so splitting on commas or building SQL
		// text by concatenation would break it apart or end the quoted string early.
		countriesList.add(new CountryClass(113,"KP","Korea, Democratic People's Republic of",2));
		countriesList.add(new CountryClass(114,"KR","Korea, Republic of",2));
		countriesList.add(new CountryClass(115,"KW","Kuwait",2));
		countriesList.add(new CountryClass(116,"KG","Kyrgyzstan",2));
		countriesList.add(new CountryClass(117,"LA","Lao People's Democratic Republic",2));
		countriesList.add(new CountryClass(118,"LV","Latvia",2));
		countriesList.add(new CountryClass(119,"LB","Lebanon",2));
		countriesList.add(new CountryClass(120,"LS","Lesotho",2));
		countriesList.add(new CountryClass(121,"LR","Liberia",2));
		countriesList.add(new CountryClass(122,"LY","Libyan Arab Jamahiriya",2));
		countriesList.add(new CountryClass(123,"LI","Liechtenstein",2));
		countriesList.add(new CountryClass(124,"LT","Lithuania",2));
		countriesList.add(new CountryClass(125,"LU","Luxembourg",2));
		countriesList.add(new CountryClass(126,"MO","Macau",2));
		countriesList.add(new CountryClass(127,"MK","Macedonia",2));
		countriesList.add(new CountryClass(128,"MG","Madagascar",2));
		countriesList.add(new CountryClass(129,"MW","Malawi",2));
		countriesList.add(new CountryClass(130,"MY","Malaysia",2));
		countriesList.add(new CountryClass(131,"MV","Maldives",2));
		countriesList.add(new CountryClass(132,"ML","Mali",2));
		countriesList.add(new CountryClass(133,"MT","Malta",2));
		countriesList.add(new CountryClass(134,"MH","Marshall Islands",2));
		countriesList.add(new CountryClass(135,"MQ","Martinique",2));
		countriesList.add(new CountryClass(136,"MR","Mauritania",2));
		countriesList.add(new CountryClass(137,"MU","Mauritius",2));
		countriesList.add(new CountryClass(138,"YT","Mayotte",2));
		countriesList.add(new CountryClass(139,"MX","Mexico",2));
		countriesList.add(new CountryClass(140,"FM","Micronesia, Federated States of",2));
		countriesList.add(new CountryClass(141,"MD","Moldova, Republic of",2));
		countriesList.add(new CountryClass(142,"MC","Monaco",2));
		countriesList.add(new CountryClass(143,"MN","Mongolia",2));
		countriesList.add(new CountryClass(144,"MS","Montserrat",2));
		countriesList.add(new CountryClass(145,"MA","Morocco",2));
		countriesList.add(new CountryClass(146,"MZ","Mozambique",2));
		countriesList.add(new CountryClass(147,"MM","Myanmar",2));
		countriesList.add(new CountryClass(148,"NA","Namibia",2));
		countriesList.add(new CountryClass(149,"NR","Nauru",2));
		countriesList.add(new CountryClass(150,"NP","Nepal",2));
		countriesList.add(new CountryClass(151,"NL","Netherlands",2));
		countriesList.add(new CountryClass(152,"AN","Netherlands Antilles",2));
		countriesList.add(new CountryClass(153,"NC","New Caledonia",2));
		countriesList.add(new CountryClass(154,"NZ","New Zealand",2));
		countriesList.add(new CountryClass(155,"NI","Nicaragua",2));
		countriesList.add(new CountryClass(156,"NE","Niger",2));
		countriesList.add(new CountryClass(157,"NG","Nigeria",2));
		// Another check of the run: 158 = 16 + 142, matching its 142 lines after Austria.
		countriesList.add(new CountryClass(158,"NU","Niue",2));
		countriesList.add(new CountryClass(159,"NF","Norfork Island",2));
		countriesList.add(new CountryClass(160,"MP","Northern Mariana Islands",2));
		countriesList.add(new CountryClass(161,"NO","Norway",2));
		countriesList.add(new CountryClass(162,"OM","Oman",2));
		countriesList.add(new CountryClass(163,"PK","Pakistan",2));
		countriesList.add(new CountryClass(164,"PW","Palau",2));
		countriesList.add(new CountryClass(165,"PA","Panama",2));
		countriesList.add(new CountryClass(166,"PG","Papua New Guinea",2));
		countriesList.add(new CountryClass(167,"PY","Paraguay",2));
		countriesList.add(new CountryClass(168,"PE","Peru",2));
		countriesList.add(new CountryClass(169,"PH","Philippines",2));
		countriesList.add(new CountryClass(170,"PN","Pitcairn",2));
		countriesList.add(new CountryClass(171,"PL","Poland",2));
		countriesList.add(new CountryClass(172,"PT","Portugal",2));
		countriesList.add(new CountryClass(173,"PR","Puerto Rico",2));
		countriesList.add(new CountryClass(174,"QA","Qatar",2));
		countriesList.add(new CountryClass(175,"RE","Reunion",2));
		countriesList.add(new CountryClass(176,"RO","Romania",2));
		countriesList.add(new CountryClass(177,"RU","Russian Federation",2));
		countriesList.add(new CountryClass(178,"RW","Rwanda",2));
		countriesList.add(new CountryClass(179,"KN","Saint Kitts and Nevis",2));
		countriesList.add(new CountryClass(180,"LC","Saint Lucia",2));
		countriesList.add(new CountryClass(181,"VC","Saint Vincent and the Grenadines",2));
		countriesList.add(new CountryClass(182,"WS","Samoa",2));
		countriesList.add(new CountryClass(183,"SM","San Marino",2));
		countriesList.add(new CountryClass(184,"ST","Sao Tome and Principe",2));
		countriesList.add(new CountryClass(185,"SA","Saudi Arabia",2));
		countriesList.add(new CountryClass(186,"SN","Senegal",2));
		countriesList.add(new CountryClass(187,"SC","Seychelles",2));
		countriesList.add(new CountryClass(188,"SL","Sierra Leone",2));
		countriesList.add(new CountryClass(189,"SG","Singapore",2));
		countriesList.add(new CountryClass(190,"SK","Slovakia",2));
		countriesList.add(new CountryClass(191,"SI","Slovenia",2));
		countriesList.add(new CountryClass(192,"SB","Solomon Islands",2));
		countriesList.add(new CountryClass(193,"SO","Somalia",2));
		countriesList.add(new CountryClass(194,"ZA","South Africa",2));
		countriesList.add(new CountryClass(195,"GS","South Georgia South Sandwich Islands",2));
		countriesList.add(new CountryClass(196,"ES","Spain",2));
		countriesList.add(new CountryClass(197,"LK","Sri Lanka",2));
		countriesList.add(new CountryClass(198,"SH","St. Helena",2));
		countriesList.add(new CountryClass(199,"PM","St. Pierre and Miquelon",2));
		countriesList.add(new CountryClass(200,"SD","Sudan",2));
		countriesList.add(new CountryClass(201,"SR","Suriname",2));
		countriesList.add(new CountryClass(202,"SJ","Svalbarn and Jan Mayen Islands",2));
		countriesList.add(new CountryClass(203,"SZ","Swaziland",2));
		countriesList.add(new CountryClass(204,"SE","Sweden",2));
		countriesList.add(new CountryClass(205,"CH","Switzerland",2));
		countriesList.add(new CountryClass(206,"SY","Syrian Arab Republic",2));
		countriesList.add(new CountryClass(207,"TW","Taiwan",2));
		countriesList.add(new CountryClass(208,"TJ","Tajikistan",2));
		countriesList.add(new CountryClass(209,"TZ","Tanzania, United Republic of",2));
		countriesList.add(new CountryClass(210,"TH","Thailand",2));
		countriesList.add(new CountryClass(211,"TG","Togo",2));
		countriesList.add(new CountryClass(212,"TK","Tokelau",2));
		countriesList.add(new CountryClass(213,"TO","Tonga",2));
		countriesList.add(new CountryClass(214,"TT","Trinidad and Tobago",2));
		countriesList.add(new CountryClass(215,"TN","Tunisia",2));
		countriesList.add(new CountryClass(216,"TR","Turkey",2));
		countriesList.add(new CountryClass(217,"TM","Turkmenistan",2));
		countriesList.add(new CountryClass(218,"TC","Turks and Caicos Islands",2));
		countriesList.add(new CountryClass(219,"TV","Tuvalu",2));
		countriesList.add(new CountryClass(220,"UG","Uganda",2));
		countriesList.add(new CountryClass(221,"UA","Ukraine",2));
		// Last entry of the run that began at 16; the next line skips to 224.
		countriesList.add(new CountryClass(222,"AE","United Arab Emirates",2));
		// Resumes at 224 because 223 is already on United Kingdom, and the final run continues one
		// per line to 239.
		countriesList.add(new CountryClass(224,"UM","United States minor outlying islands",2));
		countriesList.add(new CountryClass(225,"UY","Uruguay",2));
		countriesList.add(new CountryClass(226,"UZ","Uzbekistan",2));
		countriesList.add(new CountryClass(227,"VU","Vanuatu",2));
		countriesList.add(new CountryClass(228,"VA","Vatican City State",2));
		countriesList.add(new CountryClass(229,"VE","Venezuela",2));
		countriesList.add(new CountryClass(230,"VN","Vietnam",2));
		countriesList.add(new CountryClass(231,"VG","Virigan Islands (British)",2));
		countriesList.add(new CountryClass(232,"VI","Virgin Islands (U.S.)",2));
		countriesList.add(new CountryClass(233,"WF","Wallis and Futuna Islands",2));
		countriesList.add(new CountryClass(234,"EH","Western Sahara",2));
		countriesList.add(new CountryClass(235,"YE","Yemen",2));
		countriesList.add(new CountryClass(236,"YU","Yugoslavia",2));
		countriesList.add(new CountryClass(237,"ZR","Zaire",2));
		countriesList.add(new CountryClass(238,"ZM","Zambia",2));
		// Last entry; the first values now cover 1 through 239 with no gap and no repeat.
		countriesList.add(new CountryClass(239,"ZW","Zimbabwe",2));
		
		// Returns the list just built; there is no caching, so each call pays the cost of creating
		// all 239 objects again.
		return countriesList;
	}

}
