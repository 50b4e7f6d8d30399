/*
 * Loads one article's detail JSON, turns its content into display HTML, then fetches related
 * articles before reporting everything in one onDetailLoaded call. The first GET parses the detail
 * object. Picture markers in the content become img tags, and embedded videos become video tags
 * or, when there is just one, a separate video URL. Share fields and a cover image URL are
 * collected as well. These results are copied into final locals so the nested related-content
 * request can pass them on. The related reply becomes a list of News items, or a one-item
 * placeholder list when the reply is an object or the request fails.
 */
package com.example.sdtz.smapull.news;

import android.text.TextUtils;
import android.util.Log;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Tool.DateFormatter;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpRequest;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NewsDetailLoader implements NewsDetailApi {
    /**
     * column_id only scopes the related-content query that is made after the detail has been
     * parsed.
     */
    @Override
    public void loadArticle(String url, final String column_id, final NewsDetailCallback callback) {
        HttpRequest httpRequest=new HttpRequest();
        httpRequest.get(url, new HttpRequest.JsonCallback() {
            @Override
            public void onSuccess(String data) throws JSONException {
                // Any exception in the detail parsing below, including one from URL-encoding the
                // title, is caught at the end and only logged, so the callback receives nothing
                // for that article.
                try{
                    Log.d("==",url);
                    JSONObject jsonObject_detail = new JSONObject(data);
                    //        标签 ，关键字。暂时就取第一个
                    String tag="";
                    boolean isVideos=false;
                    // Only the first comma-separated keyword becomes the tag; e.g. keywords
                    // "a,b,c" gives tag "a", while an empty or absent keywords field leaves the
                    // tag empty.
                    if(jsonObject_detail.has("keywords")){
                        if(!jsonObject_detail.getString("keywords").equals("")){
                            tag=jsonObject_detail.getString("keywords").split(",")[0];
                            Log.d("==","关键字："+jsonObject_detail.getString("keywords").split(",")[0]);
                        }
                    }

                    // These getString calls require the keys to be present; a missing one throws
                    // into the outer catch.
                    String comment_num=jsonObject_detail.getString("comment_num");
                    String id = jsonObject_detail.getString("id").toString();
                    String title = jsonObject_detail.getString("title").toString();
                    String module_id = jsonObject_detail.getString("module_id").toString();
                    String content="";
                    if(jsonObject_detail.has("content")){
                        content = jsonObject_detail.getString("content").toString();
                        //控制文章头部段落缩进2字符
                        content=content.replaceAll("<p>","<p style=\"text-indent:2em\">");

                        // material is read only when content exists, and it must hold a JSON array
                        // as text; each entry's pic object gives a URL built by joining host, dir,
                        // filepath and filename with nothing between them.
                        JSONArray pictures = new JSONArray(jsonObject_detail.getString("material").toString());
                        List<String> picList = new ArrayList<>();

                        if(pictures.length()!=0){
                            for (int i = 0; i < pictures.length(); i++) {
                                // A malformed entry is logged and skipped, so picList can end up
                                // shorter than material.
                                try {
                                    JSONObject news_data = (JSONObject) pictures.get(i);
                                    News news=new News();
                                    JSONObject classImg = news_data.getJSONObject("pic");
                                    picList.add(classImg.getString("host").toString()+classImg.getString("dir").toString()+classImg.getString("filepath").toString()+classImg.getString("filename").toString());
                                }catch (Exception e){
                                    Log.d("==",e.toString());
                                }
                            }
                            // Pictures are matched to markers by their position in picList: the
                            // URL at index 0 replaces the pic_0 marker, index 1 the pic_1 marker,
                            // and so on; a marker with no URL stays hidden in the content.
                            for (int i=0;i<picList.size();i++){
                                // The URL is HTML-escaped before it goes inside the quoted src
                                // attribute.
                                String html="<img height=\"auto\"; width=\"100%\" src='" + TextUtils.htmlEncode(picList.get(i)) + "' />";
                                Log.d("==","位置："+content.indexOf("<div m2o_mark=\"pic_"+i+"\" style=\"display:none\"></div>"));
                                // The presence check looks for the whole empty div, but only its
                                // opening tag is replaced, so the closing div stays right after
                                // the img tag.
                                if(content.indexOf("<div m2o_mark=\"pic_"+i+"\" style=\"display:none\"></div>")!=-1)
                                    content=content.replace("<div m2o_mark=\"pic_"+i+"\" style=\"display:none\">",html);
                            }
                        }

                    }

                    String create_time_format = jsonObject_detail.getString("create_time_format").toString();
//                source
                    String source = jsonObject_detail.getString("source").toString();
//                content_fromid
                    String content_fromid = jsonObject_detail.getString("content_fromid").toString();
//                rid
                    String rid = jsonObject_detail.getString("rid").toString();
//                content_url
                    String content_url = jsonObject_detail.getString("content_url").toString();
//                content_title
                    String content_title = jsonObject_detail.getString("title").toString();
//                brief
                    String brief = jsonObject_detail.getString("brief").toString();
                    // An empty brief falls back to a fixed promotional text, so the brief handed
                    // to the caller is not empty.
                    if(brief.equals("")){
                        brief="爱潍坊”手机客户端，样例机构主办，样例传媒公司承办。潍坊人自己的集新闻、视频、民生、服务为一体的综合客户端。";
                    }
                    String contentVideo="";
                    String id_share = jsonObject_detail.getString("id").toString();           //文章id
                    String title_share = jsonObject_detail.getString("title").toString();     //文章标题
                    String create_time_share = jsonObject_detail.getString("create_time_format").toString(); //时间
                    String img = "";                     //图片地址
                    // The cover image is built only when indexpic is non-empty and parses as an
                    // object; any other shape, such as an array, leaves img empty.
                    if (!TextUtils.isEmpty(jsonObject_detail.get("indexpic").toString())) {
                        Object json = new JSONTokener(jsonObject_detail.get("indexpic").toString()).nextValue();
                        if (json instanceof JSONObject) {
                            JSONObject classImg = jsonObject_detail.getJSONObject("indexpic");
                            img = classImg.getString("host").toString() + classImg.getString("dir").toString() + classImg.getString("filepath").toString() + classImg.getString("filename").toString();
                        }
                    }
                    //视频
                    if(jsonObject_detail.has("content_material_list")){
                        // The material list is used only when it is an object; its keys name
                        // marker divs in the content, and each value is JSON text describing one
                        // video.
                        Object jsonObject=new JSONTokener(jsonObject_detail.get("content_material_list").toString()).nextValue();
                        if(jsonObject instanceof JSONObject){
                            JSONObject content_material_list=jsonObject_detail.getJSONObject("content_material_list");
                            int i=0;
                            Iterator<String> data_material=content_material_list.keys();
                            String video_url="";
                            JSONObject jo_2=null;
                            String indexpic="";
                            while (data_material.hasNext()){
                                Log.d("==","进入+++++++++++++++++");

                                String key=data_material.next();
                                video_url=content_material_list.getString(key);

                                // A key is used only if its marker div appears in the content and
                                // its value is not JSON null, which getString returns as the text
                                // "null".
                                if ((content.indexOf("<div m2o_mark=\""+key+"\" style=\"display:none\">")!=-1)) {
                                    if(video_url!=null&&!video_url.equals("null")){
                                        jo_2=new JSONObject(video_url);
                                        String jo_url=jo_2.getString("video_url");
                                        JSONObject jo_3=jo_2.getJSONObject("indexpic");
                                        indexpic=jo_3.getString("host")+jo_3.getString("dir")+jo_3.getString("filepath")+jo_3.getString("filename");
                                        if(jo_url!=null&&!TextUtils.isEmpty(jo_url)){
                                            content=content.replace("<div m2o_mark=\""+key+"\" style=\"display:none\">","<video src=\""+ TextUtils.htmlEncode(jo_url)+"\" poster=\""+TextUtils.htmlEncode(indexpic) +"\" width=\"100%\" height=\"200px\" controls=\"controls\">\n" +
                                                    "</video>");
                                            // i counts the players inserted; once it passes 1 the
                                            // article is marked as having several videos, and
                                            // contentVideo keeps the URL of the last one inserted.
                                            // E.g. two keys with videos give i = 2 and isVideos
                                            // true, and both players remain inline.
                                            i++;
                                            if (i>1){
                                                isVideos=true;
                                            }
                                            contentVideo=jo_url;
                                        }
                                    }
                                }
                            }
                            // a single embedded video is taken out of the content again
                            if (i==1){
                                // The tag text is rebuilt from the same escaped URL and poster
                                // used at insertion so that the exact string is found; afterwards
                                // the video reaches the caller only through contentVideo, with
                                // isVideos still false.
                                content = content.replace("<video src=\"" + TextUtils.htmlEncode(contentVideo) + "\" poster=\"" + TextUtils.htmlEncode(indexpic) + "\" width=\"100%\" height=\"200px\" controls=\"controls\">\n" + "</video>","");
                            }
                        }
                    }else if(jsonObject_detail.has("video")){
                        // Used only when there is no content_material_list; a non-empty video
                        // object gives contentVideo as host, a slash, filepath and filename, with
                        // no dir part.
                        if(!TextUtils.isEmpty(jsonObject_detail.get("video").toString())){
                            if(new JSONTokener(jsonObject_detail.get("video").toString()).nextValue() instanceof JSONObject){
                                Log.d("==","视频+++++++++++++++++");

                                JSONObject video=jsonObject_detail.getJSONObject("video");
                                contentVideo = video.getString("host").toString() + "/"+video.getString("filepath").toString()+video.getString("filename").toString();
                                isVideos=false;
                            }
                        }
                    }
                    // tag, content, brief and the others are reassigned above, so they are not
                    // effectively final; these final copies let the anonymous related-content
                    // callback read them after this method has returned.
                    final String html_tag=tag;
                    final String html_comment_num=comment_num;
                    final boolean html_isVideos=isVideos;
                    final String html_id=id;
                    final String html_title=title;
                    final String html_module_id=module_id;
                    final String html_content=content;
                    final String html_create_time_format=create_time_format;
                    final String html_source=source;
                    final String html_content_fromid=content_fromid;
                    final String html_rid=rid;
                    final String html_content_url=content_url;
                    final String html_content_title=content_title;
                    final String html_brief=brief;
                    final String html_img=img;
                    final String html_contentVideo=contentVideo;
                    final String html_id_share=id_share;
                    final String html_title_share=title_share;
                    final String html_create_time_share=create_time_share;
                    // id and column_id go into the query unchanged; the title is URL-encoded.
                    new HttpRequest().get(ApiUrls.relatedContentUrl+"&exclude_id="+id+"&column_id="+column_id+"&title="+URLEncoder.encode(title,"UTF-8"),
                            new HttpRequest.JsonCallback(){
                                // Related articles are only extras: whatever this reply holds, the
                                // article fields captured above are passed through unchanged.
                                @Override
                                public void onSuccess(String responseInfo) throws JSONException {
                                    List<News> newsData=new ArrayList<>();
                                    Object relatedNews=new JSONTokener(responseInfo).nextValue();
                                    // An object reply means there are no related articles, so a
                                    // placeholder item with id 000no and layout type 4 is sent; it
                                    // is the same item used on failure.
                                    if(relatedNews instanceof JSONObject){
                                        News newss=new News();
                                        newss.setId("000no");
                                        newss.setTitle("暂无推荐信息");
                                        newss.setContent("暂无推荐信息");
                                        newss.setStatus("0");
                                        newss.setClassImg("");
                                        newss.setType("4");
                                        newss.setIsHot("0");
                                        newsData.add(newss);
                                        callback.onDetailLoaded(
                                                html_tag,html_comment_num,
                                                html_id,html_title,html_module_id,
                                                html_content,
                                                html_create_time_format,html_source,
                                                html_content_fromid,html_rid,
                                                html_content_url,html_content_title,
                                                html_id_share,html_title_share,html_create_time_share,
                                                html_brief,
                                                html_img,html_contentVideo,
                                                newsData,html_isVideos);
                                    }else {
                                        // Each element becomes one News. An exception inside an
                                        // element's try block is logged and that element is left
                                        // out, because items are added only at the end of a
                                        // branch.
                                        JSONArray jsonArray = new JSONArray(responseInfo);
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            News news=new News();
                                            JSONObject jsonObject = (JSONObject) jsonArray.get(j);
                                            try {
                                                //文章id
                                                String id = jsonObject.getString("id").toString();
                                                news.setId(id);
                                                //文章标题
                                                String title = jsonObject.getString("title").toString();
                                                news.setTitle(title);
                                                //摘要
                                                String brief = jsonObject.getString("brief").toString();
                                                news.setContent(brief);
                                                //                   时间
                                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                String today = simpleDateFormat.format(new Date());

                                                DateFormatter dateFormatter=new DateFormatter();
                                                String time = jsonObject.getString("create_time").toString();

                                                String date=dateFormatter.format(today,time);
                                                news.setTime(date);
                                                news.setIs_have_video(jsonObject.getString("is_have_video").toString());
                                                news.setRead(jsonObject.getString("click_num").toString()+"阅");
                                                // More than 150 clicks marks the item hot: "151"
                                                // gives 1 and "150" gives 0; a non-numeric click_num
                                                // throws, and the item is dropped.
                                                if (Integer.parseInt(jsonObject.getString("click_num").toString())>150){
                                                    news.setIsHot("1");
                                                }else {
                                                    news.setIsHot("0");
                                                }
                                                Object json = new JSONTokener(jsonObject.get("indexpic").toString()).nextValue();

                                                // The layout is chosen from childs_data and
                                                // indexpic. An empty childs_data gives type 2 with
                                                // one image when indexpic is an object, or type 4
                                                // with no image when it is an array; any other
                                                // indexpic shape adds nothing.
                                                if (jsonObject.get("childs_data").toString().equals("")){
                                                    if (json instanceof JSONObject){
                                                        //单张图片
                                                        JSONObject classImg=jsonObject.getJSONObject("indexpic");
                                                        news.setClassImg(classImg.getString("host").toString()+classImg.getString("dir").toString()+classImg.getString("filepath").toString()+classImg.getString("filename").toString());
                                                        // Status 1 flags an item that has content video;
                                                        // both branches use layout type 2.
                                                        if (jsonObject.getString("is_have_content_video").equals("0")){
                                                            news.setStatus("0");
                                                            news.setType("2");
                                                        }else {
                                                            news.setStatus("1");
                                                            news.setType("2");
                                                        }
                                                        newsData.add(news);
                                                    }else if (json instanceof  JSONArray){
                                                        //无图片
                                                        news.setStatus("0");
                                                        news.setClassImg("");
                                                        news.setType("4");
                                                        newsData.add(news);
                                                    }
                                                }else {
                                                    JSONArray childsArray = jsonObject.getJSONArray("childs_data");
                                                    List<String> list=new ArrayList<>();
                                                    // Three or more child images give type 3 with the
                                                    // first three URLs, so five children still show
                                                    // three; fewer than three fall back to the indexpic
                                                    // rules used above.
                                                    if (childsArray.length()>=3){
                                                        //三张图片
                                                        for (int k=0;k<3;k++){
                                                            JSONObject jo = (JSONObject) childsArray.get(k);
                                                            list.add(jo.getString("host").toString()+jo.getString("dir").toString()+jo.getString("filepath").toString()+jo.getString("filename").toString());
                                                        }
                                                        news.setStatus("0");
                                                        news.setType("3");
                                                        news.setImgs(list);
                                                        newsData.add(news);
                                                    }else {
                                                        if (json instanceof JSONObject){
                                                            //单张图片
                                                            JSONObject classImg=jsonObject.getJSONObject("indexpic");
                                                            news.setClassImg(classImg.getString("host").toString()+classImg.getString("dir").toString()+classImg.getString("filepath").toString()+classImg.getString("filename").toString());
                                                            if (jsonObject.getString("is_have_content_video").equals("0")){
                                                                news.setStatus("0");
                                                                news.setType("2");
                                                            }else {
                                                                news.setStatus("1");
                                                                news.setType("2");
                                                            }
                                                            newsData.add(news);
                                                        }else if (json instanceof  JSONArray){
                                                            //无图片
                                                            news.setStatus("0");
                                                            news.setClassImg("");
                                                            news.setType("4");
                                                            newsData.add(news);
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                                Log.d("==", e.toString());
                                                e.printStackTrace();
                                            }
                                            Log.d("==","newsList:"+newsData.size());
                                        }
                                        // The list is sent even when every element was skipped, so
                                        // newsData may be empty here.
                                        callback.onDetailLoaded(
                                                html_tag,html_comment_num,
                                                html_id,html_title,html_module_id,
                                                html_content,
                                                html_create_time_format,html_source,
                                                html_content_fromid,html_rid,
                                                html_content_url,html_content_title,
                                                html_id_share,html_title_share,html_create_time_share,
                                                html_brief,
                                                html_img,html_contentVideo,
                                                newsData,html_isVideos);
                                    }
                                }
                                @Override
                                public void onFailure(String e) {
                                    // On a transport failure the same placeholder used for an
                                    // object reply is sent, so the article still reaches the
                                    // caller, without related items.
                                    super.onFailure(e);
                                    List<News> newsData=new ArrayList<>();
                                    News news=new News();
                                    news.setId("000no");
                                    news.setTitle("暂无推荐信息");
                                    news.setContent("暂无推荐信息");
                                    news.setStatus("0");
                                    news.setClassImg("");
                                    news.setType("4");
                                    news.setIsHot("0");
                                    newsData.add(news);
                                    callback.onDetailLoaded(
                                            html_tag,html_comment_num,
                                            html_id,html_title,html_module_id,
                                            html_content,
                                            html_create_time_format,html_source,
                                            html_content_fromid,html_rid,
                                            html_content_url,html_content_title,
                                            html_id_share,html_title_share,html_create_time_share,
                                            html_brief,
                                            html_img,html_contentVideo,
                                            newsData,html_isVideos);
                                }
                            });
                }catch (Exception e){
                    Log.d("==",e.toString());
                    e.printStackTrace();
                }
            }
        });
    }
}
