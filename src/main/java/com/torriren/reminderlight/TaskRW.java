/*
 * Keeps one shared in-memory list of reminder tasks, ordered by descending sort key, and stores it
 * as a tag-delimited text file in app-private storage, with a copy under external storage. addTask
 * and delTask change the list and call ReminderService.alarm to cancel or set the matching alarm.
 * readFile parses the private file into the list through readTask, and falls back to readFile_SD
 * when nothing was loaded. writeFile and writeFile_SD write a single record, while saveTaskList
 * and saveTaskList_SD rewrite the whole list. The list and context are static, so a context must
 * be supplied through the constructor or onCreate before any file or alarm call.
 */
package com.torriren.reminderlight;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class TaskRW {

    /**
     * Shared by every instance and kept in descending sort-key order by both addTask and readTask;
     * delTask takes an index into this list.
     */
    static ArrayList<Task> taskList = new ArrayList<Task>();
    /**
     * Used for file access and alarm calls; each constructor call or onCreate call overwrites it
     * for every instance.
     */
    static Context mainContext;
    public static int currentCnt = 0;

    /**
     * The same name is used for the private file and for the external copy.
     */
    private static final String TASKS_FILE = "fevent.dat";
    /**
     * A folder under the external storage root, giving the path root/ReminderLight/fevent.dat.
     */
    static final String DIR_SD = "ReminderLight";


    /**
     * Only stores the context; the list is not loaded here, so readFile must be called separately.
     */
    TaskRW(Context c) {
        mainContext = c;
    }

    /**
     * TaskRW extends nothing, so this is not a lifecycle callback; it only replaces the shared
     * context.
     */
    protected void onCreate(Context c) {

        mainContext = c;

    }

    public void addTask(Task task) {
        int i;

        // The key is computed first because the search below compares keys and CancelAlarm
        // receives it.
        task.createSortKey();

        // Inserts before the first entry whose key is not larger, which keeps the list descending.
        // With keys [30, 20, 10], adding 25 stops at index 1 and gives [30, 25, 20, 10]. An equal
        // key goes ahead of the existing entry.
        for (i = 0; i < taskList.size(); i++) {
            if (task.getSortKey() >= taskList.get(i).getSortKey()) {
                taskList.add(i, task);
                break;
            }
        }
        // Reached only when no entry had a smaller or equal key, so the task has the lowest key
        // and goes last; an empty list also ends here.
        if (i == taskList.size()) taskList.add(task);

        // Cancel runs first with the key just computed, and then SetAlarm receives the whole task.
        ReminderService.alarm.CancelAlarm(mainContext, task.getSortKey());
        ReminderService.alarm.SetAlarm(mainContext, task);
    }

    public void delTask(int pos) {
        // Out-of-range positions are ignored, and no alarm call is made for them.
        if (pos < 0 || pos >= taskList.size()) return;

        // The alarm and the current flag are handled while the task is still at pos; after remove,
        // the same index would point at the next task.
        ReminderService.alarm.CancelAlarm(mainContext, taskList.get(pos).getSortKey());

        taskList.get(pos).setCurrent(false);
        taskList.remove(pos);

    }

    /**
     * Parses every Task block in inStr and adds it to the list, on top of whatever the list
     * already holds. A tag missing inside a block leaves that field at the Task default. Neither
     * createSortKey nor the alarm calls run here, so the stored SortKey decides the order.
     */
    public void readTask(String inStr) {

        String str;
        String value;
        Task tsk;

        // Each pass consumes one block, and the loop ends when no closing tag remains; any text
        // after the last closing tag is ignored.
        while (inStr.indexOf("</Task>")!=(-1)) {

            tsk = new Task();

            // 6 and 7 are the lengths of the opening and closing Task tags. The block body lies
            // between the first opening tag and the first closing tag, and the remainder is kept
            // for the next pass.
            str = inStr.substring(inStr.indexOf("<Task>")+6, inStr.indexOf("</Task>"));
            inStr = inStr.substring(inStr.indexOf("</Task>")+7);

            // A field is read only when both of its tags are present. The added offset is the
            // opening tag's length, for example 7 for the Title tag.
            if(str.indexOf("<Title>")!=(-1) && str.indexOf("</Title>")!=(-1)) {
                value = str.substring(str.indexOf("<Title>") + 7, str.indexOf("</Title>"));
                tsk.setTitle(value);
            }
            if(str.indexOf("<Description>")!=(-1) && str.indexOf("</Description>")!=(-1)) {
                value = str.substring(str.indexOf("<Description>") + 13, str.indexOf("</Description>"));
                tsk.setDescription(value);
            }
            if(str.indexOf("<Year>")!=(-1) && str.indexOf("</Year>")!=(-1)) {
                // Numeric fields go through Integer.parseInt, which throws NumberFormatException
                // on anything but an optional sign followed by digits, for example an empty Year
                // element.
                tsk.setYear(Integer.parseInt(str.substring(str.indexOf("<Year>") + 6, str.indexOf("</Year>"))));
            }
            if(str.indexOf("<Month>")!=(-1) && str.indexOf("</Month>")!=(-1)) {
                tsk.setMonth(Integer.parseInt(str.substring(str.indexOf("<Month>") + 7, str.indexOf("</Month>"))));
            }
            if(str.indexOf("<Day>")!=(-1) && str.indexOf("</Day>")!=(-1)) {
                tsk.setDay(Integer.parseInt(str.substring(str.indexOf("<Day>") + 5, str.indexOf("</Day>"))));
            }
            if(str.indexOf("<Hour>")!=(-1) && str.indexOf("</Hour>")!=(-1)) {
                tsk.setHour(Integer.parseInt(str.substring(str.indexOf("<Hour>") + 6, str.indexOf("</Hour>"))));
            }
            if(str.indexOf("<Minute>")!=(-1) && str.indexOf("</Minute>")!=(-1)) {
                tsk.setMinute(Integer.parseInt(str.substring(str.indexOf("<Minute>") + 8, str.indexOf("</Minute>"))));
            }
            if(str.indexOf("<Second>")!=(-1) && str.indexOf("</Second>")!=(-1)) {
                tsk.setSecond(Integer.parseInt(str.substring(str.indexOf("<Second>") + 8, str.indexOf("</Second>"))));
            }
            if(str.indexOf("<Repetition>")!=(-1) && str.indexOf("</Repetition>")!=(-1)) {
                tsk.setRepetition(Integer.parseInt(str.substring(str.indexOf("<Repetition>") + 12, str.indexOf("</Repetition>"))));
            }
            if(str.indexOf("<Reminder>")!=(-1) && str.indexOf("</Reminder>")!=(-1)) {
                tsk.setReminder(Integer.parseInt(str.substring(str.indexOf("<Reminder>") + 10, str.indexOf("</Reminder>"))));
            }
            if(str.indexOf("<SortKey>")!=(-1) && str.indexOf("</SortKey>")!=(-1)) {
                // The sort key is a long, so it uses Long.parseLong.
                tsk.setSortKey(Long.parseLong(str.substring(str.indexOf("<SortKey>") + 9, str.indexOf("</SortKey>"))));
            }
            if(str.indexOf("<Current>")!=(-1) && str.indexOf("</Current>")!=(-1)) {
                // parseBoolean gives true only for the text "true" in any letter case; any other
                // text becomes false.
                tsk.setCurrent(Boolean.parseBoolean(str.substring(str.indexOf("<Current>") + 9, str.indexOf("</Current>"))));
            }

            // This is the same descending insertion that addTask uses.
            int i;
            for (i = 0; i < taskList.size(); i++) {
                if (tsk.getSortKey() >= taskList.get(i).getSortKey()) {
                    taskList.add(i, tsk);
                    break;
                }
            }
            if (i == taskList.size()) taskList.add(tsk);
        }

    }

    /**
     * Each line is prefixed with a newline, so the buffer starts with one; the parser locates tags
     * with indexOf and is unaffected by that newline.
     */
    void readFile() {

        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(mainContext.openFileInput(TASKS_FILE)));
            String str;
            String fileBuf="";

            while (true) {
                if ((str = br.readLine()) == null) break;
                fileBuf=fileBuf + "\n" + str;
            }
            br.close();
            readTask(fileBuf);
        } catch (FileNotFoundException e) {
            // On the first run there is no private file yet; the exception is only logged, and the
            // fallback below still runs.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Falls back to the external copy whenever the list is still empty: the file is missing or
        // unreadable, or it holds no complete block.
        if(taskList.size() == 0) readFile_SD();
    }

    /**
     * Returns quietly when external storage is not mounted, or when the folder or the file is
     * missing.
     */
    void readFile_SD() {
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            return;
        }

        try {
            File sdPath = Environment.getExternalStorageDirectory();
            sdPath = new File(sdPath.getAbsolutePath() + "/" + DIR_SD);
            if(!sdPath.exists()) {

                return;
            }

            File sdFile = new File(sdPath, TASKS_FILE);
            if(!sdFile.exists()) {

                return;
            }

            BufferedReader br = new BufferedReader(new FileReader(sdFile));
            String str;
            String fileBuf="";

            while (true) {
                if ((str = br.readLine()) == null) break;
                fileBuf=fileBuf + "\n" + str;
            }
            br.close();

            readTask(fileBuf);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one task in the format that readTask parses. mode goes to openFileOutput: MODE_APPEND
     * adds the record after the existing ones, and MODE_PRIVATE replaces the file with this single
     * record.
     */
    void writeFile(Task task, int mode) {
        try {
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(mainContext.openFileOutput(TASKS_FILE, mode)));

            bw.write("<Task>\n");
            bw.write("<Title>" + task.getTitle() + "</Title>\n");
            bw.write("<Description>" + task.getDescription() + "</Description>\n");
            bw.write("<Year>" + String.valueOf(task.getYear()) + "</Year>\n");
            bw.write("<Month>" + String.valueOf(task.getMonth()) + "</Month>\n");
            bw.write("<Day>" + String.valueOf(task.getDay()) + "</Day>\n");
            bw.write("<Hour>" + String.valueOf(task.getHour()) + "</Hour>\n");
            bw.write("<Minute>" + String.valueOf(task.getMinute()) + "</Minute>\n");
            bw.write("<Second>" + String.valueOf(task.getSecond()) + "</Second>\n");
            bw.write("<Repetition>" + String.valueOf(task.getRepetition()) + "</Repetition>\n");
            bw.write("<Reminder>" + String.valueOf(task.getReminder()) + "</Reminder>\n");
            bw.write("<SortKey>" + String.valueOf(task.getSortKey()) + "</SortKey>\n");
            bw.write("<Current>" + String.valueOf(task.isCurrent()) + "</Current>\n");
            bw.write("</Task>\n");

            bw.flush();
            bw.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void writeFile_SD(Task task, int mode) {
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            return;
        }

        try {
            File sdPath = Environment.getExternalStorageDirectory();
            sdPath = new File(sdPath.getAbsolutePath() +"/" + DIR_SD);
            if(!sdPath.exists()) {
                // Creates the folder and any missing parents before the file is opened.
                sdPath.mkdirs();
            }

            File sdFile = new File(sdPath, TASKS_FILE);

            // Only Context.MODE_APPEND maps to append=true; any other mode truncates the external
            // file.
            BufferedWriter bw = new BufferedWriter(new FileWriter(sdFile, (mode==Context.MODE_APPEND)) );

            bw.write("<Task>\n");
            bw.write("<Title>" + task.getTitle() + "</Title>\n");
            bw.write("<Description>" + task.getDescription() + "</Description>\n");
            bw.write("<Year>" + String.valueOf(task.getYear()) + "</Year>\n");
            bw.write("<Month>" + String.valueOf(task.getMonth()) + "</Month>\n");
            bw.write("<Day>" + String.valueOf(task.getDay()) + "</Day>\n");
            bw.write("<Hour>" + String.valueOf(task.getHour()) + "</Hour>\n");
            bw.write("<Minute>" + String.valueOf(task.getMinute()) + "</Minute>\n");
            bw.write("<Second>" + String.valueOf(task.getSecond()) + "</Second>\n");
            bw.write("<Repetition>" + String.valueOf(task.getRepetition()) + "</Repetition>\n");
            bw.write("<Reminder>" + String.valueOf(task.getReminder()) + "</Reminder>\n");
            bw.write("<SortKey>" + String.valueOf(task.getSortKey()) + "</SortKey>\n");
            bw.write("<Current>" + String.valueOf(task.isCurrent()) + "</Current>\n");
            bw.write("</Task>\n");

            bw.flush();
            bw.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens with MODE_PRIVATE, which truncates the file, then writes every task in list order; an
     * empty list leaves an empty file.
     */
    void saveTaskList() {
        try {
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(mainContext.openFileOutput(TASKS_FILE, Context.MODE_PRIVATE)));

            for (int i = 0; i < taskList.size(); i++) {
                bw.write("<Task>\n");
                bw.write("<Title>" + taskList.get(i).getTitle() + "</Title>\n");
                bw.write("<Description>" + taskList.get(i).getDescription() + "</Description>\n");
                bw.write("<Year>" + String.valueOf(taskList.get(i).getYear()) + "</Year>\n");
                bw.write("<Month>" + String.valueOf(taskList.get(i).getMonth()) + "</Month>\n");
                bw.write("<Day>" + String.valueOf(taskList.get(i).getDay()) + "</Day>\n");
                bw.write("<Hour>" + String.valueOf(taskList.get(i).getHour()) + "</Hour>\n");
                bw.write("<Minute>" + String.valueOf(taskList.get(i).getMinute()) + "</Minute>\n");
                bw.write("<Second>" + String.valueOf(taskList.get(i).getSecond()) + "</Second>\n");
                bw.write("<Repetition>" + String.valueOf(taskList.get(i).getRepetition()) + "</Repetition>\n");
                bw.write("<Reminder>" + String.valueOf(taskList.get(i).getReminder()) + "</Reminder>\n");
                bw.write("<SortKey>" + String.valueOf(taskList.get(i).getSortKey()) + "</SortKey>\n");
                bw.write("<Current>" + String.valueOf(taskList.get(i).isCurrent()) + "</Current>\n");
                bw.write("</Task>\n");
            }

            bw.flush();
            bw.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void saveTaskList_SD() {
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            return;
        }

        try {
            File sdPath = Environment.getExternalStorageDirectory();
            sdPath = new File(sdPath.getAbsolutePath() +"/" + DIR_SD);
            if(!sdPath.exists()) {
                sdPath.mkdirs();
            }

            File sdFile = new File(sdPath, TASKS_FILE);

            // FileWriter without the append flag overwrites the external copy with the current
            // list.
            BufferedWriter bw = new BufferedWriter(new FileWriter(sdFile));

            for (int i = 0; i < taskList.size(); i++) {
                bw.write("<Task>\n");
                bw.write("<Title>" + taskList.get(i).getTitle() + "</Title>\n");
                bw.write("<Description>" + taskList.get(i).getDescription() + "</Description>\n");
                bw.write("<Year>" + String.valueOf(taskList.get(i).getYear()) + "</Year>\n");
                bw.write("<Month>" + String.valueOf(taskList.get(i).getMonth()) + "</Month>\n");
                bw.write("<Day>" + String.valueOf(taskList.get(i).getDay()) + "</Day>\n");
                bw.write("<Hour>" + String.valueOf(taskList.get(i).getHour()) + "</Hour>\n");
                bw.write("<Minute>" + String.valueOf(taskList.get(i).getMinute()) + "</Minute>\n");
                bw.write("<Second>" + String.valueOf(taskList.get(i).getSecond()) + "</Second>\n");
                bw.write("<Repetition>" + String.valueOf(taskList.get(i).getRepetition()) + "</Repetition>\n");
                bw.write("<Reminder>" + String.valueOf(taskList.get(i).getReminder()) + "</Reminder>\n");
                bw.write("<SortKey>" + String.valueOf(taskList.get(i).getSortKey()) + "</SortKey>\n");
                bw.write("<Current>" + String.valueOf(taskList.get(i).isCurrent()) + "</Current>\n");
                bw.write("</Task>\n");
            }

            bw.flush();
            bw.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
