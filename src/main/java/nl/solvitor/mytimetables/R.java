package nl.solvitor.mytimetables;

public final class R {
    public static final class array {
        public static final int daysofweek=0x7f060005;
        public static final int firsthours=0x7f060003;
        public static final int firstminutes=0x7f060004;
        public static final int sdeparturelimits=0x7f060001;
        public static final int sdeparturenumbers=0x7f060000;
        public static final int svdeparturelimits=0x7f060002;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int LinearLayout01=0x7f070001;
        public static final int abouttext=0x7f070000;
        public static final int edittableaddbutton=0x7f070003;
        public static final int edittablelistview=0x7f070004;
        public static final int edittabletimepicker=0x7f070002;
        public static final int exportbutton=0x7f070006;
        public static final int exportlistview=0x7f070005;
        public static final int mainfilterlayout=0x7f070007;
        public static final int mainfromspinner=0x7f070008;
        public static final int maintospinner=0x7f070009;
        public static final int viewtablescrollview=0x7f07000a;
        public static final int viewtabletablelayout=0x7f07000b;
    }
    public static final class layout {
        public static final int aboutdialog=0x7f030000;
        public static final int edittable=0x7f030001;
        public static final int export=0x7f030002;
        public static final int main=0x7f030003;
        public static final int viewtable=0x7f030004;
    }
    public static final class string {
        public static final int about=0x7f050007;
        public static final int aboutdialog=0x7f050030;
        public static final int aboutmytimetables=0x7f05002f;
        public static final int addlocation=0x7f050026;
        public static final int addnewtimetable=0x7f050004;
        public static final int addtime=0x7f050031;
        public static final int app_desc=0x7f050001;
        public static final int app_name=0x7f050000;
        public static final int app_version=0x7f050002;
        public static final int cancel=0x7f05002a;
        public static final int changename=0x7f050024;
        public static final int changenameoflocation=0x7f050028;
        public static final int delete=0x7f05001f;
        public static final int deletetimes=0x7f050034;
        public static final int destination=0x7f050008;
        public static final int edit=0x7f050023;
        public static final int editdays=0x7f050036;
        public static final int entername=0x7f050025;
        public static final int enternameofnewlocation=0x7f050027;
        public static final int exampletimetable=0x7f050003;
        public static final int exportfailed=0x7f05003e;
        public static final int exporttables=0x7f050006;
        public static final int finishedexporting=0x7f050016;
        public static final int friday=0x7f05003b;
        public static final int hour=0x7f05001c;
        public static final int hours=0x7f05001d;
        public static final int managelocations=0x7f05000a;
        public static final int minute=0x7f05001a;
        public static final int minutes=0x7f05001b;
        public static final int monday=0x7f050037;
        public static final int movedown=0x7f050021;
        public static final int moveup=0x7f050020;
        public static final int mytimetable=0x7f050017;
        public static final int newtimetable=0x7f050019;
        public static final int no=0x7f05002e;
        public static final int noupcomingdepartures=0x7f050032;
        public static final int ok=0x7f050029;
        public static final int origin=0x7f050009;
        public static final int other=0x7f050018;
        public static final int plimitdeparturestime=0x7f050014;
        public static final int plimitshowndepartures=0x7f050011;
        public static final int preferences=0x7f050005;
        public static final int psetnumberofdepartures=0x7f050012;
        public static final int pshowalltables=0x7f05000e;
        public static final int pshowminutes=0x7f05000b;
        public static final int rename=0x7f05001e;
        public static final int saturday=0x7f05003c;
        public static final int setfirsthour=0x7f050035;
        public static final int slimitdeparturestime=0x7f050015;
        public static final int soffshowalltables=0x7f050010;
        public static final int soffshowminutes=0x7f05000d;
        public static final int sonshowalltables=0x7f05000f;
        public static final int sonshowminutes=0x7f05000c;
        public static final int ssetnumberofdepartures=0x7f050013;
        public static final int sunday=0x7f05003d;
        public static final int suredelete=0x7f05002c;
        public static final int suredeletelocation=0x7f05002b;
        public static final int thursday=0x7f05003a;
        public static final int tuesday=0x7f050038;
        public static final int view=0x7f050022;
        public static final int viewtable=0x7f050033;
        public static final int wednesday=0x7f050039;
        public static final int yes=0x7f05002d;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
    }
}
