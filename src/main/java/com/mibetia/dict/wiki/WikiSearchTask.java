/*
 * Searches Wikipedia in one of two languages and hands the matching articles, each with a cleaned
 * lead-section summary, to a WikiSearchListener. startSearch creates a task, pairs it with its
 * listener in two static maps and runs it. In the background, performSearch calls the opensearch
 * API for titles, then the query API for the first section of those pages, strips wiki markup with
 * removeSegments and fills WikiArticle objects. onPostExecute then removes the task's pairing and
 * reports either the stored error or the article list; a task with no pairing reports nothing.
 */
package com.mibetia.dict.wiki;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.gerhun.free.R;

import java.io.BufferedInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Queries Wikipedia for articles matching a search term.
 */
public class WikiSearchTask extends AsyncTask {
  private static final String logTag = WikiSearchTask.class.getName();

  private ArrayList articles;
  private String language;
  private int languageIndex;
  private String searchTerm;
  private HttpClient httpClient;
  private Exception error;

  /**
   * The two maps pair listeners and tasks in each direction and are only read or changed while
   * holding the tasksByListener monitor.
   */
  private static Map tasksByListener = new HashMap();
  private static Map listenersByTask = new HashMap();

  /**
   * Language codes are indexed by the lang argument of startSearch and read from string resources
   * through the application context, so that context must exist before the class is first used.
   */
  private static String[] languages = new String[2];
  static {
    languages[0] = StaticContextApplication.getAppContext().getString(R.string.lang0);
    languages[1] = StaticContextApplication.getAppContext().getString(R.string.lang1);
  }

  @Override
  protected Object doInBackground(Object[] params) {
    // The task's own client is shut down after the search, which closes its connections.
    try {
      return performSearch();
    } finally {
      httpClient.getConnectionManager().shutdown();
    }
  }

  @Override
  protected void onPostExecute(Object result) {
    synchronized (tasksByListener) {
      // The outcome comes from the error field and articles, not from the Boolean result, and only
      // a task still paired with a listener reports anything.
      if (listenersByTask.containsKey(this)) {
        WikiSearchListener listener = (WikiSearchListener)listenersByTask.remove(this);

        tasksByListener.remove(listener);

        if (error != null) {
          listener.onError(error);
        } else {
          listener.convertResults(articles);
        }
      }
    }
  }

  /**
   * lang selects the language and must be 0 or 1; a later search for the same listener replaces
   * that listener's entry in tasksByListener.
   */
  public static void startSearch(WikiSearchListener listener, String searchTerm, int lang) {
    synchronized (tasksByListener) {
      WikiSearchTask task = new WikiSearchTask(searchTerm, languages[lang], lang);
      tasksByListener.put(listener, task);
      listenersByTask.put(task, listener);
      task.execute(new String[0]);
    }
  }

  private WikiSearchTask(String searchTerm, String language, int languageIndex) {
    this.language = language;
    this.languageIndex = languageIndex;
    this.searchTerm = searchTerm;
    this.httpClient = new DefaultHttpClient();
  }

  /**
   * Perform search.
   * 
   * The opensearch request returns the list of pages that match the keyword.
   * 
   * The query request returns the content of the matching pages (only content from first section).
   */
  private Boolean performSearch() {
    try {
      // opensearch
      String openSearchUrl = String.format("http://%s.wikipedia.org/w/api.php?action=opensearch&search=%s&format=json",
        language, Uri.encode(searchTerm));

      String openSearchResponse = fetchUrl(openSearchUrl);

      // The opensearch JSON is an array whose element at index 1 holds the matching titles, for
      // example ["cat", ["Cat", "Catalan"], ...].
      JSONArray arrTitles = new JSONArray(openSearchResponse).getJSONArray(1);

      String allTitles = collectTitles(arrTitles);

      // query
      allTitles = Uri.encode(allTitles);
      String qUrl = String.format(
        "http://%s.wikipedia.org/w/api.php?action=query&titles=%s&prop=revisions&rvprop=content&rvsection=0&format=json",
        language, allTitles);

      String queryResponse = fetchUrl(qUrl);

      JSONObject jo = new JSONObject(queryResponse);

      // Pages come keyed by page id; if "query" is missing, the chained call fails and ends up in
      // the catch below like any other error.
      JSONObject pages = jo.optJSONObject("query").optJSONObject("pages");

      parsePages(pages);

    } catch (Exception e) {
      Log.e(getClass().getName(), e.getMessage(), e);
      // The exception is kept in error for onPostExecute to report, instead of the articles.
      error = e;
      return false;
    }
    return true;
  }

  /**
   * Retrieve a URL.
   */
  private String fetchUrl(String url) throws Exception {
    // A failure is logged and thrown on, so performSearch reports the network error itself.
    String result = "";
    try {
      // The body is copied one byte at a time into a growable buffer and decoded as UTF-8 only at
      // the end, so multi-byte characters are never split.
      HttpGet httpget = new HttpGet(url);
      httpget.setHeader("Content-Type", "application/json;charset=utf-8");
      HttpResponse response = httpClient.execute(httpget);

      BufferedInputStream bis = new BufferedInputStream(response.getEntity().getContent(), 1024);
      ByteArrayBuffer baf = new ByteArrayBuffer(1024);

      int current = 0;
      while ((current = bis.read()) != -1) {
        baf.append((byte)current);
      }
      result = new String(baf.toByteArray(), "UTF-8");

    } catch (Exception e) {
      Log.e(getClass().getName(), "URL: " + url + ", Message: " + e.getMessage(), e);
      throw e;
    }
    return result;
  }

  private String collectTitles(JSONArray arrTitles) {
    articles = new ArrayList();
    String allTitles = null;
    // At most 20 titles are kept: 25 results give 20 articles and a 20-title string "A|B|...", and
    // no results give null. Each article starts with only title and language until parsePages
    // matches it.
    int len = (arrTitles.length() > 20) ? 20 : arrTitles.length();
    for (int k = 0; k < len; k++) {
      String title = arrTitles.optString(k);
      if (allTitles == null) {
        allTitles = title;
      } else {
        allTitles += "|" + title;
      }
      WikiArticle article = new WikiArticle();
      article.setTitle(title);
      article.setLanguage(languageIndex);
      articles.add(article);
    }
    return allTitles;
  }

  private void parsePages(JSONObject pages) {
    if (pages != null) {
      Iterator pageIt = pages.keys();
      while (pageIt.hasNext()) {
        String pageKey = (String)pageIt.next();
        JSONObject jsonPage = pages.optJSONObject(pageKey);

        if (jsonPage != null) {
          String title = jsonPage.optString("title");

          for (Iterator iter = articles.iterator(); iter.hasNext();) {
            WikiArticle article = (WikiArticle)iter.next();
            // Pages are matched to articles by case-insensitive title, and an article with no
            // matching page keeps no URL or content.
            if (article.getTitle().equalsIgnoreCase(title)) {
              // The title is percent-encoded so it stays a single path segment.
              article.setUrl(String.format("http://%s.m.wikipedia.org/wiki/%s", languages[languageIndex], Uri.encode(article.getTitle())));
              JSONArray revisions = jsonPage.optJSONArray("revisions");
              if (revisions != null && revisions.length() > 0) {
                JSONObject firstRevision = revisions.optJSONObject(0);
                if (firstRevision != null) {
                  // The "*" field of the first revision holds the wikitext of section 0, as asked
                  // for by rvsection=0.
                  String allContent = firstRevision.optString("*");

                  if (allContent == null) {
                    allContent = "";
                  }

                  // "#REDIRECT" and the other listed marker become "See", quote and heading marks
                  // are dropped, and line breaks are removed to give one line. "'''" and "===" go
                  // before "''" and "==", else a stray "'" or "=" would remain.
                  allContent = allContent.replace("#REDIRECT", "See").replace("#\ufffdTIR\ufffdNY\ufffdT\ufffdS", "See")
                    .replace("'''", "").replace("''", "").replace("===", "").replace("==", "").replace("\n", "").replace("\r", "");

                  // The order of passes matters: tables, templates, file and image links and
                  // comments are removed whole before the generic "[[", "<" and "[" passes could
                  // cut them short at an inner delimiter.
                  allContent = removeSegments("{|", "{{", "|}", allContent);

                  allContent = removeSegments("{{", "{{", "}}", allContent);

                  allContent = removeSegments("[[File:", "[[", "]]", allContent);

                  allContent = removeSegments("[[Image:", "[[", "]]", allContent);

                  // For a piped link only the target is cut: "[[Target|label]]" becomes "label]]",
                  // and the leftover "]]" is removed at the end.
                  allContent = removeSegments("[[", "[[", "|", allContent);

                  allContent = removeSegments("<!--", "<!--", "-->", allContent);

                  allContent = removeSegments("<", "<", ">", allContent);

                  allContent = removeSegments("[", "[", "]", allContent);

                  allContent = allContent.replace("[[", "").replace("]]", "").replace("()", "");

                  article.setContent(allContent.trim());
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Removes every segment from start to the matching stop; a startMin found before a stop
   * marks a nested segment whose stop is skipped.
   */
  private static String removeSegments(String start, String startMin, String stop, String text) {
    // Take "a{{b{{c}}d}}e" with "{{", "{{", "}}". The segment starts at 1, and the first "}}" is
    // at 7, but a nested "{{" sits at 4. So the search moves past 7 and finds "}}" at 10 with no
    // "{{" before it. Positions 1 to 11 are deleted, giving "ae". An unclosed segment ends the
    // method and leaves the rest unchanged, and an empty start returns the text as is.
    StringBuilder content = new StringBuilder(text);

    int startI = content.indexOf(start);
    int l = start.length();
    int stopLength = stop.length();
    while (startI != -1 && l != 0) {
      int oI = startI;
      while (true) {
        int stopI = content.indexOf(stop, oI + l);
        if (stopI == -1) {
          return content.toString();
        }
        int nestedI = content.indexOf(startMin, oI + l);
        if (nestedI > stopI) {
          nestedI = -1;
        }
        if (nestedI <= 0) {
          content.delete(startI, stopI + stopLength);
          startI = content.indexOf(start);
          l = start.length();
          break;
        }
        l = stopLength;
        oI = stopI;
      }
    }
    return content.toString();
  }
}
