package stub.backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * What an operator enters before the backend stand-in starts: ads, videos, game questions,
 * popularization rules, consultation types, grades, the point rules and the latest app version.
 * Read from stubs/server/seed.json. URLs starting with "/" are paths on this server.
 */
final class Seed {

    static final String PATH = "stubs/server/seed.json";

    static final class Version {
        String zxbb;
        String xzdz;
        String qzgx;
    }

    static final class Ad {
        String url;
    }

    static final class Video {
        String unid;
        String title;
        String content;
        String imgUrl;
        String url;
        String cjsj;
    }

    static final class Question {
        String title;
        String content;
    }

    static final class Field {
        String zxlx;
        String zxlxmc;
    }

    static final class Grade {
        long min;
        String name;
    }

    Version version;
    List<Ad> ads;
    List<Video> videos;
    List<Question> flcs;
    String hxc;
    List<String> drgz;
    List<Field> zxlx;
    List<Grade> grades;
    int signInPoints;
    int pointsPerGold;

    static Seed load() {
        Path path = Paths.get(PATH);
        String text;
        try {
            text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed file " + path.toAbsolutePath(), e);
        }
        Seed seed = new Gson().fromJson(text, Seed.class);
        if (seed == null) {
            throw new IllegalStateException("empty seed file " + path.toAbsolutePath());
        }
        seed.fillDefaults();
        return seed;
    }

    private void fillDefaults() {
        if (version == null) {
            version = new Version();
        }
        if (version.zxbb == null) {
            version.zxbb = "";
        }
        if (version.xzdz == null) {
            version.xzdz = "";
        }
        if (version.qzgx == null) {
            version.qzgx = "0";
        }
        if (ads == null) {
            ads = new ArrayList<Ad>();
        }
        if (videos == null) {
            videos = new ArrayList<Video>();
        }
        for (int i = 0; i < videos.size(); i++) {
            if (videos.get(i).unid == null) {
                videos.get(i).unid = "sp" + (i + 1);
            }
        }
        if (flcs == null) {
            flcs = new ArrayList<Question>();
        }
        if (hxc == null) {
            hxc = "";
        }
        if (drgz == null) {
            drgz = new ArrayList<String>();
        }
        if (zxlx == null) {
            zxlx = new ArrayList<Field>();
        }
        if (grades == null) {
            grades = new ArrayList<Grade>();
        }
        if (pointsPerGold <= 0) {
            pointsPerGold = 1;
        }
    }

    /** The name of a consultation type code, or null when the code is unknown. */
    String fieldName(String code) {
        for (Field field : zxlx) {
            if (field.zxlx.equals(code)) {
                return field.zxlxmc;
            }
        }
        return null;
    }

    /** The grade of the highest threshold the points reach. */
    String grade(long points) {
        String name = "";
        long best = Long.MIN_VALUE;
        for (Grade grade : grades) {
            if (grade.min <= points && grade.min >= best) {
                best = grade.min;
                name = grade.name;
            }
        }
        return name;
    }
}
